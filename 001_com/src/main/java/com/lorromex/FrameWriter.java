package com.lorromex;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.lorromex.common.Logger3;
import com.lorromex.common.AppConstants;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FrameWriter implements FrameSink, FrameImageWriter, EventCallback {
	
	FileOutputStream fileOut;
	OutputStream output;
	
	DataOutputStream frameOut;
	DataOutputStream iframeOut;
	
	ImageEncoder imageWriter;

	private int iframeInterval;
	private int lastIframeSec=0;
	private long lastIframePos;
	private boolean started=false;
	private long holdPos=-1;
	
	/**
	 * Returns only whether the frames file itself was deleted.
	 */
	public static boolean deleteFrames( TmpDir tmpDir, String name ) {
		
		tmpDir.getFeatureDesc1File( name ).delete();
		tmpDir.getFeatureDescFile( name ).delete();
		tmpDir.getRawFile( name, "f" ).delete();
		return tmpDir.getNumberedFile( name, 2 ).delete();
	}
	
	/**
	 * The existence of the FeatureDesc1 file marks a 1-second interval. Otherwise the interval is
	 * 5.
	 */
	public static int getIframeInterval( TmpDir tmpDir, String name ) {
		return tmpDir.getFeatureDesc1File( name ).exists() ? 1 : 5;
	}
	
	/**
	 * Returns the second of the last iframe, not a count. For example, 6 entries at interval 5
	 * gives 30.
	 */
	public static int getIframeCount( TmpDir tmpDir, String name ) {
		File iframeFile = getIframeFile( tmpDir, name );
		return (int)(iframeFile.length()/8)*getIframeInterval( tmpDir, name );	
	}
	
	public static File getIframeFile( TmpDir tmpDir, String name ) {
    	File iframeFile = tmpDir.getFeatureDesc1File( name );
    	if( iframeFile.exists() ) return iframeFile; 
    	else return tmpDir.getFeatureDescFile( name );    	
	}
	
	
	/** The recorder's forms: frames of the capture name, in its temp folder, at the capture rate. */
	public FrameWriter( String name, Dimension size, boolean saveIframes ) {
		this( TmpDir.forKey( name ), name, size, saveIframes, AppConstants.frameRate );
	}

	public FrameWriter( String name, Dimension size, boolean saveIframes, boolean useJpegForIframes ) {
		this( TmpDir.forKey( name ), name, size, saveIframes, useJpegForIframes, AppConstants.frameRate );
	}

	public int onEvent( ImageFrame frame ) {
		return writeFrame( frame );
	}

	/** Ends the frames, as finish. */
	public void reset() {
		finish();
	}

	public FrameWriter( TmpDir tmpDir, String name, Dimension size, boolean saveIframes, int frameRate ) {
		this( tmpDir, name, size, saveIframes, false, 0.5f, frameRate );
	}
			
	public FrameWriter( TmpDir tmpDir, String name, Dimension size, boolean saveIframes, boolean useJpegForIframes, int frameRate ) {
		this( tmpDir, name, size, saveIframes, useJpegForIframes, 0.5f, frameRate );
	}	
		
	public FrameWriter( TmpDir tmpDir, String name, Dimension size, boolean saveIframes, boolean useJpegForIframes, float compression, int frameRate ) {
		
		try {
			// Opened in append mode, so a reopened capture continues the same file.
			fileOut = new FileOutputStream( tmpDir.getNumberedFile( name, 2 ), true );
			output = new BufferedFileOutput( fileOut, size.width*size.height*3 );
			
			if( saveIframes ) {				
				File iframeFile = getIframeFile( tmpDir, name );
				if( iframeFile.exists() ) iframeInterval = getIframeInterval( tmpDir, name );
				else iframeInterval = 5;
				
				if( iframeFile.exists() && iframeFile.length() > 0 ) {
					FileInputStream iframeIn = new FileInputStream( iframeFile );		
					try {
						DataInputStream iframeData = new DataInputStream( iframeIn );
						iframeIn.getChannel().position( iframeIn.getChannel().size()-8 );
					
						lastIframePos = iframeData.readLong();
						Logger3.info( "Starting with last position from iframes: " + lastIframePos );
					}
					finally { 
						iframeIn.close();
					}
					
					// Resumes after existing entries: entry k is second (k+1)*interval.
					lastIframeSec = (int)(iframeFile.length()/8)*iframeInterval;
					Logger3.info( "Starting with iframe sec: " + lastIframeSec + " (length: " + iframeFile.length() + " interval: " + iframeInterval + ")" );
				}
				else {
					iframeFile = (iframeInterval == 1) ? tmpDir.getFeatureDesc1File( name ) : tmpDir.getFeatureDescFile( name );
					Logger3.info( "Starting with iframe sec: " + 0 + " (interval: " + iframeInterval + ")" );
				}
				
				iframeOut = new DataOutputStream( new FileOutputStream( iframeFile, true ));
			}
		}
		catch( IOException e ) {
			Logger3.error(e);
			throw new RuntimeException( "Failed to open file for frames with name: " + name, e );
		}

		frameOut = new DataOutputStream( output );
		imageWriter = new StreamImageEncoder( output, useJpegForIframes, compression );
		if( useJpegForIframes ) Logger3.info( "Using image writer with jpg compression: " + compression );
		
		try {
			// The header is written only into an empty file. The format short is always 0 here.
			if( fileOut.getChannel().size() == 0 ) {
				frameOut.writeShort( 0 );
				frameOut.writeShort( size.width );
				frameOut.writeShort( 0 );
				frameOut.writeShort( size.height );
				
				Logger3.info( "Writing dim since size is zero for frames: " + size.width + "x" + size.height );
				
				if( lastIframePos == 0 ) {
					output.flush();
					// Flushed first so the channel position counts the header. Filler entries
					// written before the first iframe then point at the first record.
					lastIframePos = fileOut.getChannel().position();
					Logger3.info( "Iframes last position is empty so setting to position before first write:" + lastIframePos );
				}
			}
			else {
				Logger3.info( "Not writing dim since size isn't zero: " + fileOut.getChannel().size() );
			}
		}
		catch( IOException ioe ) {
			Logger3.error(ioe);
			throw new RuntimeException( "Failed to write dimensions to file for frames with name: " + name, ioe );
		}
	}
		
	@Override
	public int writeFrame( TimedImage frame ) {
		return writeFrame( (TimedValue)frame );		
	}
	
	public int writeFrame( TimedValue timedFrame ) {
		
		try {
			long framePos = timedFrame.getTime();
		
			// Empty images before the first real frame are dropped, and the first one's time is
			// handed to the first real frame.
			if( FrameCapturer.isEmptyImage( (java.awt.Image)timedFrame.getValue() ) && !started ) { 
				if( holdPos == -1 ) holdPos = framePos;
				return 0;
			}
		
			if( !started && holdPos != -1 ) {
				Logger3.info( "Waiting of UNHOLD so taking this frame as the first pos: " + holdPos );
				framePos = holdPos;
			}
		
			started = true;
			
			// The second must be a multiple of the interval and later than the last iframe's
			// second, so second 0 never gets one and no second gets two.
			boolean isIframe = iframeOut != null && (framePos/1000) % iframeInterval == 0 && (framePos/1000) > lastIframeSec;			
						
			long iframeFilePos = 0;
			if( isIframe ) { 
				// The buffered output must be flushed for the channel position to be this record's
				// file offset.
				output.flush();
				iframeFilePos = fileOut.getChannel().position();
			}
									
			frameOut.writeLong( framePos );			
			
			int result = imageWriter.writeImage( (java.awt.image.BufferedImage)timedFrame.getValue(), isIframe ) ? 1 : 0;
	
			// The time is written again after the image, so readers can get it after the image and
			// the duration can be read from the file's last 8 bytes.
			frameOut.writeLong( framePos );			
			
			//need to go ahead and write previous iframe pos if we have missed any since last updated
			if( iframeFilePos > 0 ) {
				// Each skipped interval gets the previous iframe's offset, so entry positions keep
				// mapping to seconds. For example, last 10, now 25, interval 5 gives diff 3, which
				// means 2 filler entries.
				int diff = (int)((framePos/1000) - lastIframeSec)/iframeInterval;
				
				if( diff > 1 ) {
					Logger3.info( "Iframes making up for this many empty entries: " + (diff-1) + "(last iframe sec: " + lastIframeSec + ")" );
					for( int i = 0; i < diff-1; i++ ) iframeOut.writeLong( lastIframePos );
				}
				
				iframeOut.writeLong( iframeFilePos );
				
				lastIframePos = iframeFilePos;
				lastIframeSec = (int)(framePos/1000);
				Logger3.info( "Iframe at time: " + framePos + " pos: " + iframeFilePos );
			}
				
			return result;
		}
		catch( IOException e ) {
			Logger3.error( e );
			throw new RuntimeException( "Failed to write capturedFrame" );
		}
	}
	
	@Override
	public void finish() {
		try {
			// The encoder is closed before the flush, so anything it still holds reaches the file
			// before fileOut closes.
			if( imageWriter != null ) imageWriter.close();

			output.flush();
			fileOut.close();
			
			if( iframeOut != null ) { 
				iframeOut.close();
				iframeOut = null;
			}
		}
		catch( IOException io ) {
			Logger3.error(io);
			throw new RuntimeException( "Failed to close tmp captured frames file." );
		}
	}

  // Encoding single images to a stream (thumbnails, previews):

  private ImageWriter streamImageWriter;
  private ImageWriteParam writeParam;
  private OutputStream streamOutput;
  private DataOutputStream dataOutput;
  private Dimension size;
  private String format = "jpeg";
  private boolean compressed = false;
  
  /**
   * Reused for every frame, and its toByteArray returns the backing array, so only the first
   * size() bytes belong to the current frame.
   */
  private ByteArrayOutputStream buffer = new SharedByteArrayOutputStream(this, 200000);
  
  public FrameWriter(OutputStream output, String format)
  {
    this(output, 0.75F, null, format);
  }
  
  public FrameWriter(OutputStream output, Dimension size)
  {
    this(output, 0.75F, size, "jpeg");
  }
  
  public FrameWriter(OutputStream output, Dimension size, String format)
  {
    this(output, 0.75F, size, format);
  }
  
  public FrameWriter(OutputStream output, float compression, Dimension size, String format)
  {
    this.format = format;
    this.streamOutput = output;
    this.size = size;
    this.dataOutput = new DataOutputStream(this.streamOutput);
    

    // This ImageIO setting is JVM-wide, so it also turns off the disk cache for every other
    // ImageIO user.
    ImageIO.setUseCache(false);
    // The first writer registered for the suffix is used; IllegalStateException is thrown when
    // there is none.
    Iterator<ImageWriter> iw = ImageIO.getImageWritersBySuffix(this.format);
    if (!iw.hasNext()) {
      throw new IllegalStateException("No writers found for type: " + this.format);
    }
    this.streamImageWriter = iw.next();
    // The quality is applied only for "jpeg", in any case. For other formats writeParam stays null
    // and the writer's defaults apply.
    if (format.equalsIgnoreCase("jpeg"))
    {
      this.writeParam = this.streamImageWriter.getDefaultWriteParam();
      // 2 is ImageWriteParam.MODE_EXPLICIT, which is required before setCompressionQuality takes
      // effect.
      this.writeParam.setCompressionMode(2);
      this.writeParam.setCompressionQuality(compression);
    }
  }
  
  public boolean write(BufferedImage sourceImage, boolean dropable)
    throws IOException
  {
    writeSizedFrame(sourceImage);
    return true;
  }
  
  public void writeSizedFrame(BufferedImage sourceImage)
    throws IOException
  {
    encodeFrame(sourceImage, this.writeParam, false);
    
    // Writes a 4-byte big-endian length prefix, flushed before the raw bytes so the prefix comes
    // first on the stream.
    this.dataOutput.writeInt(this.buffer.size());
    this.dataOutput.flush();
    this.streamOutput.write(this.buffer.toByteArray(), 0, this.buffer.size());
    this.streamOutput.flush();
  }
  
  /**
   * Writes no length prefix and forces RGB. Returns the number of bytes written.
   */
  public int writeRawFrame(BufferedImage sourceImage)
    throws IOException
  {
    encodeFrame(sourceImage, this.writeParam, true);
    
    this.streamOutput.write(this.buffer.toByteArray(), 0, this.buffer.size());
    this.streamOutput.flush();
    
    return this.buffer.size();
  }
  
  private void encodeFrame(BufferedImage sourceImage, ImageWriteParam param, boolean alpha)
    throws IOException
  {
    // Cleared first so the buffer holds only this frame.
    this.buffer.reset();
    BufferedImage region = scaleImage(sourceImage, this.size, alpha);
    if (this.compressed)
    {
      GZIPOutputStream gzipOut = new GZIPOutputStream(this.buffer);
      ImageOutputStream io = ImageIO.createImageOutputStream(gzipOut);
      this.streamImageWriter.setOutput(io);
      this.streamImageWriter.write(null, new IIOImage(region, null, null), param);
      io.close();
      gzipOut.finish();
    }
    else
    {
      ImageOutputStream io = ImageIO.createImageOutputStream(this.buffer);
      this.streamImageWriter.setOutput(io);
      this.streamImageWriter.write(null, new IIOImage(region, null, null), param);
      io.close();
    }
    // Reset so the writer can be pointed at a fresh output for the next frame.
    this.streamImageWriter.reset();
  }
  
  /** A stream writer lets go of its image encoder; a frames-file writer finishes its files. */
  public void close()
  {
    if (this.streamImageWriter != null) {
      this.streamImageWriter.dispose();
    } else {
      finish();
    }
  }
  
  public static BufferedImage scaleImage(BufferedImage img, Dimension size, boolean forceRGB)
  {
    return scaleImageWithHint(img, size, forceRGB, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
  }
  
  public static BufferedImage scaleImage(BufferedImage img, Dimension size, boolean forceRGB, Object hint)
  {
    return scaleImageWithHint(img, size, forceRGB, hint);
  }
  
  public static BufferedImage scaleImageWithHint(BufferedImage img, Dimension size, boolean forceRGB, Object hint)
  {
    // The same image object is returned when no resize is needed and RGB is not forced, or the
    // image is already TYPE_INT_RGB.
    if (((size == null) || ((img.getWidth() == size.getWidth()) && (img.getHeight() == size.getHeight()))) && (
      (!forceRGB) || (img.getType() == BufferedImage.TYPE_INT_RGB))) {
      return img;
    }
    if (size == null) {
      size = new Dimension(img.getWidth(), img.getHeight());
    }
    // Type 1 is TYPE_INT_RGB, so forceRGB drops any alpha channel.
    int type = forceRGB ? 1 : img.getType();
    // A custom type (0) cannot be constructed, so a standard RGB or ARGB type is used instead.
    if (type == 0) {
      type = img.getColorModel().hasAlpha() ? 2 : 1;
    }
    BufferedImage sized = new BufferedImage((int)size.getWidth(), (int)size.getHeight(), type);
    
    Graphics2D graphics = sized.createGraphics();
    graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
    // Stretches to the target size without keeping the aspect ratio.
    graphics.drawImage(img, 0, 0, (int)size.getWidth(), (int)size.getHeight(), null);
    graphics.dispose();
    
    return sized;
  }
}
