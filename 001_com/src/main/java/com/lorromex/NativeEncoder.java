package com.lorromex;

import java.io.InputStream;

import com.lorromex.common.Logger3;
import com.lorromex.common.Supplier;
import com.lorromex.common.ValueConverter;

import java.awt.Dimension;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NativeEncoder {
	
	private int framerate;
	private int gop;
	private int bitrate;
	private int qMin = -1;
	private int qMax = -1;
	private int audioSampleRate;
	private int inputWidth, inputHeight, outputWidth, outputHeight;
	private int audioChannels;
	private int audioBitDepth;
	private String codec;
	private String audioCodec;
	private String container;
	private Supplier frameSource;
	private ValueConverter audioSource;
	private Map options = new HashMap();
	private Boolean flushing = null;
	private ByteBuffer lastFrame;
	
	/**
	 * Sets up the audio that gets encoded along with the video.
	 * @param codecName name of the audio codec
	 * @param sampleRate audio sample rate
	 * @param channels number of audio channels
	 * @param bitRate audio bit rate
	 * @param audioSource provides the audio bytes
	 */
	public void setAudioInput(String codecName, int sampleRate, int channels, int bitRate, NativeEncoder.NativeEncoderAudioProvider audioSource) {
		
		this.audioCodec = codecName;
		this.audioSampleRate = sampleRate;
		this.audioChannels = channels; 
		this.audioBitDepth = bitRate;
		
		this.audioSource = new NativeAudioFeed(this, audioSource);

	}
	
	public void configure(String aType, int aBitrate, int aQmin, int aQmax, int aFramerate, int aGop, Dimension anInputSize, Dimension anOutputSize, Supplier aFrameSource) {
		codec = aType;
		bitrate = aBitrate;
		qMin = aQmin;
		qMax = aQmax;
		framerate = aFramerate;
		gop = aGop;
		inputWidth = anInputSize.width;
		inputHeight = anInputSize.height;
		outputWidth = anOutputSize.width;
		outputHeight = anOutputSize.height;
		frameSource = aFrameSource;
		if (aType.equalsIgnoreCase("libopenh264")) {
			setContainer("mp4");
			flushing = true;
			addOption("movflags", "faststart");
		}

		Logger3.info("ENCODER STARTING: type:" + aType + " bitrate:" + aBitrate + " qmin:" + aQmin + " qmax:" + aQmax + " framerate:" + aFramerate + " gop:" + aGop + " inSize:" + anInputSize + " outSize:" + anOutputSize);
	}
	
	public void setContainer(String aType) {
		container = aType;
	}
	
	public void addOption(String name, String value) {
		options.put(name, value);
	}
	
	public void encodeToFile(String aDestFile) {
		String[] someOptions = new String[options.size()*2];
		int count=0;
		Set entries = options.entrySet();
		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			someOptions[count++] = (String) entry.getKey();
			someOptions[count++] = (String) entry.getValue();
		}
		
		int val = encode(framerate, gop, bitrate, qMin, qMax, audioSampleRate, inputWidth, inputHeight, outputWidth, outputHeight, audioChannels, audioBitDepth, container, aDestFile, codec, audioCodec, someOptions);

		if (val != 0) {
			throw new RuntimeException("Failed to encode (result: " + val + ")");
		}
	}
	
	// does the actual encoding
	private native int encode(int framerate, int gop, int bitrate, int qmin, int qmax, int audioSampleRate, int inputWidth, int inputHeight, int outputWidth, int outputHeight, int channels, int audioBitRate, 
			String container, String filename, String lib, String audioLib, Object[] options);

  	// the callback used when an audio frame is needed
  	private ByteBuffer encoderCallBackForNextAudioSamples(int minSamples) {
  		Object result = audioSource.convert(minSamples);
		return (ByteBuffer) result;
  	}

  	
  	// the callback used when a frame is needed
	private ByteBuffer encoderCallBackForNextFrame() {
		if (flushing != null && flushing == false) {
			return null;
		}
		
		ByteBuffer buffer = (ByteBuffer) frameSource.get();

		/*
		 * When flushing, the end of the input is answered by delivering the last frame once more.
		 */
		if (flushing != null && flushing) {
			if (buffer == null) {
				flushing = false; //done!
				lastFrame.position(0); // reset the position of the buffer, since we return it twice.
				return lastFrame; // we return the last frame almost twice ;)
			}
			lastFrame = buffer;
		}
		return buffer;
  	}
	
	private void encoderLogMessage(String msg) {
		// clipping warnings are not logged
		if (msg.startsWith("warning, clipping")) return;
		if (msg.endsWith("\n")) msg = msg.substring(0, msg.length()-1);
		Logger3.info("ENCODER: " + (msg));
	}
		

    public interface NativeEncoderAudioProvider {
    	boolean hasAudio();
    	void rewind();
    	InputStream getAudioStream();
    }
}
