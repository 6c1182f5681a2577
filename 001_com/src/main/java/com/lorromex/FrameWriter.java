package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FrameWriter implements FrameSink {
	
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
	public static boolean deleteFrames( TmpDir tmpdir, String name ) {
		
		tmpdir.getFeatureDesc1File( name ).delete();
		tmpdir.getFeatureDescFile( name ).delete();
		tmpdir.getRawFile( name, "f" ).delete();
		return tmpdir.getNumberedFile( name, 2 ).delete();
	}
	
	/**
	 * The existence of the FeatureDesc1 file marks a 1-second interval. Otherwise the interval is
	 * 5.
	 */
	public static int getIframeInterval( TmpDir tmpdir, String name ) {
		return tmpdir.getFeatureDesc1File( name ).exists() ? 1 : 5;
	}
	
	/**
	 * Returns the second of the last iframe, not a count. For example, 6 entries at interval 5
	 * gives 30.
	 */
	public static int getIframeCount( TmpDir tmpdir, String name ) {
		File iframeFile = getIframeFile( tmpdir, name );
		return (int)(iframeFile.length()/8)*getIframeInterval( tmpdir, name );	
	}
	
	public static File getIframeFile( TmpDir tmpDir, String name ) {
    	File iframeFile = tmpDir.getFeatureDesc1File( name );
    	if( iframeFile.exists() ) return iframeFile; 
    	else return tmpDir.getFeatureDescFile( name );    	
	}
	
	
	public FrameWriter( TmpDir tmpdir, String name, Dimension size, boolean saveIframes, int frameRate ) {
		this( tmpdir, name, size, saveIframes, false, 0.5f, frameRate );
	}
			
	public FrameWriter( TmpDir tmpdir, String name, Dimension size, boolean saveIframes, boolean useJpegForIframes, int frameRate ) {
		this( tmpdir, name, size, saveIframes, useJpegForIframes, 0.5f, frameRate );
	}	
		
	public FrameWriter( TmpDir tmpdir, String name, Dimension size, boolean saveIframes, boolean useJpegForIframes, float compression, int frameRate ) {
		
		try {
			// Opened in append mode, so a reopened capture continues the same file.
			fileOut = new FileOutputStream( tmpdir.getNumberedFile( name, 2 ), true );
			output = new BufferedFileOutput( fileOut, size.width*size.height*3 );
			
			if( saveIframes ) {				
				File iframeFile = getIframeFile( tmpdir, name );
				if( iframeFile.exists() ) iframeInterval = getIframeInterval( tmpdir, name );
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
					iframeFile = (iframeInterval == 1) ? tmpdir.getFeatureDesc1File( name ) : tmpdir.getFeatureDescFile( name );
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
}
