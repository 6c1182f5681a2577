/*
 * Renders a capture to a video file and hands it to an uploader. Each constructor stores the
 * export options and replaces one uploader field on the applet: S3, YouTube, Vimeo or Google Docs.
 * run derives a progress referrer and builds a CutCapture. It fits that into an HD canvas for the
 * web targets or into a channel's WxH size, and grabs a first frame as a thumbnail. It then starts
 * either an Mp4Encoder or a VideoEncoder with an EncodeUploadListener. cancel stops the encoder
 * and every uploader the applet holds.
 */
package com.lorromex;

import com.lorromex.common.Logger;
import com.lorromex.common.ScalingUtils;
import com.lorromex.encoder.Encoder;
import com.lorromex.encoder.VideoEncoder;
import com.lorromex.modify.CutCapture;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.export.WatermarkedSource;
import com.lorromex.youtube.YouTubeLogin;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

class UploadTask implements Runnable {

	/**
	 * A fresh IdValidator built from the caller's capture id; run writes the final duration and
	 * size into it, not into the caller's object.
	 */
	IdValidator capture;
	String title;
	String description;
	String tag;
	boolean publicFlag;
	Integer priority;
	Encoder encoder;
	String extraParam;
	int durationLimit;
	private boolean exportMouse; 
	private boolean hideWebCam; 
	UploadProgress progress;
	long startTime;
	long lastTime;
	private ChannelInfo channel;
	boolean mp4;
	final LorroMexActionApplet applet;
	
	public UploadTask(LorroMexActionApplet applet, IdValidator capture, String tag, ChannelInfo channel, String title, String description, boolean publicFlag, boolean exportMouse, boolean hideWebCam, Integer priority, boolean mp4)
	{
		this.applet = applet;
		
		this.exportMouse = false;
		this.hideWebCam = false;
		
		this.capture = new IdValidator(capture.getId());
		
		this.title = title;
		this.description = description;
		this.publicFlag = publicFlag;
		
		this.priority = priority;
		this.exportMouse = exportMouse; 
		this.hideWebCam = hideWebCam; 
		this.tag = tag;
		this.channel = channel;
		
		this.mp4 = mp4;
		
		// The S3 path replaces the applet's shared uploader, with the channel as its callback and
		// the mp4 flag passed on.
		applet.m_upload = new S3Uploader(); 
		applet.m_upload.setCallback(channel);
	
		applet.m_upload.setMp4(mp4);
	}

	/**
	 * Each of these constructors replaces one applet uploader field; run and cancel read the
	 * fields from the applet, not from this task.
	 */
	public UploadTask(LorroMexActionApplet applet, IdValidator capture, String title, String description, int durationLimit, boolean exportMouse, boolean hideWebCam, String extraParam)
	{
		this.applet = applet;
		
		this.exportMouse = false;
		this.hideWebCam = false;
		
		this.capture = new IdValidator(capture.getId()); 
		this.title = title;
		this.description = description;
		this.durationLimit = durationLimit;
		this.exportMouse = exportMouse; 
		this.hideWebCam = hideWebCam; 
		this.extraParam = extraParam;
		applet.m_ytUpload = new YouTubeLogin();
	}
	
	public UploadTask(LorroMexActionApplet applet, IdValidator capture, String title, String description, String token, boolean exportMouse, boolean hideWebCam)
	{
		this.applet = applet;
		
		this.exportMouse = false;
		this.hideWebCam = false;
		
		this.capture = new IdValidator(capture.getId()); 
		this.title = title;
		this.description = description;
		this.exportMouse = exportMouse; 
		this.hideWebCam = hideWebCam; 
		applet.m_vimeoUpload = new VimeoUploader(token);
	}
	
	public UploadTask(LorroMexActionApplet applet, IdValidator capture, String title, String description, int durationLimit, boolean exportMouse, boolean hideWebCam, GoogleDocsFolder folder)
	{
		this.applet = applet;
		
		this.exportMouse = false;
		this.hideWebCam = false;
		
		this.capture = new IdValidator(capture.getId()); 
		this.title = title;
		this.description = description;
		this.durationLimit = durationLimit;
		this.exportMouse = exportMouse; 
		this.hideWebCam = hideWebCam; 
		applet.m_gdocUpload = new Uploader();
		applet.m_gdocUpload.setFolder(folder);
	}

	/**
	 * Stops whatever is running: the encoder, which is null until run picks one, and every
	 * uploader the applet currently holds.
	 */
	public void cancel()
	{
		if(encoder != null)
			encoder.stop();
		
		if(applet.m_upload != null)
			applet.m_upload.cancel();
		
		if(applet.m_ytUpload != null)
			applet.m_ytUpload.stop();
		
		if(applet.m_gdocUpload != null)
			applet.m_gdocUpload.cancel();
		
		if(applet.m_vimeoUpload != null)
			applet.m_vimeoUpload.stop();
	}
	
	public void run() 
	{
		// Read from the applet field that the S3 constructor sets.
		boolean hasSomUpload = applet.m_upload != null; 

		int maxWidth = ScalingUtils.maxWidth(mp4);	
		
		FFmpegEncoder.Quality quality = FFmpegEncoder.Quality.Upload;
		
		Dimension hd = new Dimension(1280, 720);
		Dimension hd1080 = new Dimension(1920, 1080);
		Dimension hdTrue = null;
		
		// Later checks override earlier ones, so Vimeo wins over Google Docs, YouTube, channel and
		// mp4; e.g. mp4 with a channel gives upload-som-channel.
		String referrer = "upload-som";

		if(mp4)
			referrer = "upload-som-mp4";
		
		if(channel != null)
			referrer = "upload-som-channel";
		
		if(applet.m_ytUpload != null)
			referrer = "upload-yt";
		
		if(applet.m_gdocUpload != null)
			referrer = "upload-gdocs";
		
		if(applet.m_vimeoUpload != null)
			referrer = "upload-vimeo";
		
		progress = new UploadProgress(capture.getName(), referrer);
		
		try
		{   
			String processFileName = capture.getName();
			String encodeFileName = processFileName;
			// With a cut applied, the encoded stream is named after the cut, while the temp file
			// still uses the capture's name.
			if(applet.m_cutMod != null)
				encodeFileName = applet.m_cutMod.name;
			
			CaptureResult info = new CutCapture(encodeFileName, applet.m_cutMod, applet.m_cutMarkPositions);
			float upsizeRatio = 1.0f;
			
			// The three web targets get a 1280x720 canvas, or 1920x1080 when the cut capture
			// already has that size.
			if(applet.m_ytUpload != null || applet.m_vimeoUpload != null || applet.m_gdocUpload != null)
			{
				if(info.getSize().equals(hd1080))
				{
					hd = hd1080;
				}

				Dimension origSize = hd; 
				
				if (applet.m_backgroundStretch) 
					origSize = ZoomInfo.fit(info.getSize(), origSize).fullSize;
			
				// The ratio is canvas width over fitted width, e.g. a fitted width of 960 gives
				// 1280 / 960 = 1.333; without stretching it is 1.
				upsizeRatio = (hd.width * 1.0f) / origSize.width;
				
				// The capture is wrapped to render onto that canvas with the applet's background
				// color and shadow settings; the flag passed is the inverse of stretching.
				CaptureResult modified = new CaptureTask(info, origSize, ! applet.m_backgroundStretch, applet.m_backgroundColor, applet.m_backgroundShowShadow);
				info = modified;
			}
			
			// A channel with a size mode and a WxH output size forces that size, e.g. 1280x720
			// splits at the x into 1280 and 720; a non-number throws and ends run in the catch
			// below.
			if(channel != null && channel.getSizeMode() > 0)
			{
				maxWidth = capture.getSize().width;
				if(channel.getOutputSize().length() > 0 && channel.getOutputSize().contains("x"))
				{
					int indexOf = channel.getOutputSize().indexOf('x');
					int setWidth = Integer.valueOf(channel.getOutputSize().substring(0, indexOf));
					int setHeight = Integer.valueOf(channel.getOutputSize().substring(indexOf + 1));
					hdTrue = new Dimension(setWidth, setHeight);
					
					Logger.logInfo("Forcing output size from channel: " + hdTrue);
					Dimension origSize = hdTrue; 
					
					if (applet.m_backgroundStretch) 
						origSize = ZoomInfo.fit(info.getSize(), origSize).fullSize;
				
					upsizeRatio = (hdTrue.width * 1.0f) / origSize.width;
					
					CaptureResult modified = new CaptureTask(info, origSize, ! applet.m_backgroundStretch, applet.m_backgroundColor, applet.m_backgroundShowShadow);
					info = modified;
				}
			}
			
			capture.setDuration(info.getDuration()); 
			capture.setSize(info.getSize());
			
			Logger.logInfo("Using upload name:" + encodeFileName + " duration:" + capture.getDuration());
			// This renderer is opened only to render the first frame, the thumbnail for the
			// upload listener, then closed.
			OverlayFrameSource video = new OverlayFrameSource(info.getSize(), (FrameSource2)info.getScreenTrack().open(0), (FrameSource2)info.getMouseTrack().open(0), 1); 
			
			if(info.hasWebCam() && !hideWebCam)
			{
				progress.addFlag("withWebCam");

				Rectangle webCamNow = new Rectangle(applet.m_webCamState.loadArea(info.getSize()));
				// The webcam area is divided by upsizeRatio and each value raised by one, e.g. x
				// 200 at 1.333 becomes 151.
				if(upsizeRatio != 1.0)
				{
					webCamNow.x = (int)(webCamNow.x / upsizeRatio) + 1;
					webCamNow.y = (int)(webCamNow.y / upsizeRatio) + 1;
					webCamNow.width = (int)(webCamNow.width / upsizeRatio) + 1;
					webCamNow.height = (int)(webCamNow.height / upsizeRatio) + 1;
				}

				video.setSecondarySource((FrameSource2)info.getWebCamTrack().open(0));
				video.setCaptureRegion(webCamNow);
			}

			video.setPixelDiffing(applet.m_exportWithMouse);
			video.setMouseDiffing(applet.m_exportWithClicks);
			video.setOverlayDiffing(applet.m_exportWithHalo);
			
			video.getPixelBuffer().load(video.getSource().overlays);
			BufferedImage initialHiddenCursor = video.getPixelBuffer().getImage();
			video.close();
			
			// A size-mode channel whose output has no x treats it as a maximum width, e.g. 800.
			if(channel != null && channel.getSizeMode() > 0)
			{
				maxWidth = capture.getSize().width;
				if(channel.getOutputSize().length() > 0)
				{
					if(!channel.getOutputSize().contains("x"))
					{
						maxWidth = Integer.valueOf(channel.getOutputSize());
						Logger.logInfo("Setting max width from channel: " + maxWidth);
					}
				}
			}
			
			Dimension newSize = capture.getSize();
			// Width is capped at maxWidth and height scaled by the same factor, e.g. 1600x900 with
			// a 1280 cap gives 1280x720; smaller captures keep their size.
			int useWidth = (int) Math.min(newSize.getWidth(), maxWidth); 
			newSize = new Dimension(useWidth, (int) Math.min(newSize.getHeight(), newSize.getHeight() * (useWidth / newSize.getWidth())));

			if(!capture.getSize().equals(newSize))
				capture.setSize(newSize);
			
			// A forced channel size overrides the capped size.
			if(hdTrue != null)
			{
				capture.setSize(hdTrue);
			}
			
			// Non-SOM targets, mp4 and sized channels are rendered to MP4 here; a plain SOM upload
			// uses VideoEncoder.
			if(!hasSomUpload || mp4 || (channel != null && channel.getSizeMode() != 0))
			{
				
				// The tracks are opened again from the start for encoding; the second FrameSource2
				// is the mouse track, and sound is read only when the capture has it.
				FrameSource2 wrapped = (FrameSource2)info.getScreenTrack().open(0);
				FrameSource2 wrappedSound = (FrameSource2)info.getMouseTrack().open(0);
				AudioSource soundReader = info.hasSound() ? (AudioSource)info.getSoundTrack().open(0) : null;
				
				// The screen frames pass through WatermarkedSource before being composed.
				WatermarkedSource wrapper = new WatermarkedSource(wrapped);
				
				video = new OverlayFrameSource(info.getSize(), wrapper, wrappedSound, capture.getFrameRate()); 
				
				if(info.hasWebCam() && !hideWebCam)
				{
					Rectangle webCamNow = new Rectangle(applet.m_webCamState.loadArea(info.getSize()));
					if(upsizeRatio != 1.0)
					{
						webCamNow.x = (int)(webCamNow.x / upsizeRatio) + 1;
						webCamNow.y = (int)(webCamNow.y / upsizeRatio) + 1;
						webCamNow.width = (int)(webCamNow.width / upsizeRatio) + 1;
						webCamNow.height = (int)(webCamNow.height / upsizeRatio) + 1;
					}

					video.setSecondarySource((FrameSource2)info.getWebCamTrack().open(0));
					video.setCaptureRegion(webCamNow);
				}

				video.setPixelDiffing(applet.m_exportWithMouse);
				video.setMouseDiffing(applet.m_exportWithClicks);
				video.setOverlayDiffing(applet.m_exportWithHalo);
				
				Mp4Encoder encoderMov = new Mp4Encoder("mp4");
				encoderMov.setOverwrite(true);
				encoderMov.setFaststart(true);
				encoderMov.setFrameSource(video);
				encoderMov.setFrameConverter(video.getPixelBuffer());
				encoderMov.setAudioSource(soundReader);
				encoderMov.setFrameRate(capture.getFrameRate());
				encoderMov.setAudioDisabled(exportMouse);
				
				encoder = encoderMov;
				
				// For the web targets the progress size is the canvas, not the capped size.
				if(applet.m_ytUpload != null || applet.m_vimeoUpload != null || applet.m_gdocUpload != null)
				{
					newSize = hd;
				}
				
				if(hdTrue != null)
				{
					newSize = hdTrue;
				}
			}
			else
			{
				// The plain S3 path encodes through VideoEncoder, reading the capture directly;
				// its last argument is 5 when applet.m_up is positive and 3 otherwise.
				encoder = new VideoEncoder(processFileName + "-upload", new CaptureResultReader(info), exportMouse, hideWebCam, applet.m_webCamState, applet.m_up > 0 ? 5 : 3);
			}
			
			progress.setDuration(info.getDuration());
			progress.setSize(newSize);

			// The output goes to the system temp directory under the capture's name plus -upload.
			encoder.setOutputFile(new File(System.getProperty("java.io.tmpdir"), processFileName + "-upload").getPath());
			// startTime is taken just before encoding begins; the listener gets this task and the
			// thumbnail.
			startTime = System.currentTimeMillis();
			encoder.start(processFileName, capture.getDuration(), newSize, new EncodeUploadListener(this, initialHiddenCursor));
		}
		catch (Exception exception) 
		{
			Logger.logException(exception);
		}
	}
}
