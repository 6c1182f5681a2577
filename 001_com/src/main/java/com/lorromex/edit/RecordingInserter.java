/*
 * Writes a copy of a stored recording into a target directory, optionally limited to a span or
 * taken at an undo point. It runs in passes that share static progress state: video frames, then
 * mouse events, then webcam frames, then per-type audio. Each pass reports progress as a share of
 * the total step count. An unedited imported video is copied directly instead. The target is
 * marked deleted while writing and unmarked only when every pass finishes. Cancellation returns
 * false, and an exception clears the target's files and returns false.
 */
package com.lorromex.edit;

import com.lorromex.AudioSource2;
import com.lorromex.AudioUtils;
import com.lorromex.AudioFileWriter;
import com.lorromex.CapturedMouse;
import com.lorromex.FileVideoFrameSink;
import com.lorromex.FileVideoUtils;
import com.lorromex.FrameSampler;
import com.lorromex.FrameSink;
import com.lorromex.FrameSource2;
import com.lorromex.FrameWriter;
import com.lorromex.ImageReaderRGB;
import com.lorromex.ImageReaderRGB.InsertMoreType;
import com.lorromex.MonitorAudioReadInThread;
import com.lorromex.MouseFileWriter;
import com.lorromex.MouseState;
import com.lorromex.NativeAudioHelper;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.VideoPlaybackTranscodeService;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.CaptureState;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.Pair;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.SpanHolder;
import java.util.function.Supplier;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.AudioEditSource;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.Draw;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.modify.ThreadBoundSourceProvider;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordingInserter {

	/**
	 * Progress state is static, so it is shared by every call and reset near the start of each
	 * insert; reportProgress reads all four values.
	 */
	static long durationMs = 0;
	static int totalSteps = 0;
	static int stepsDone = 0;
	static int lastPercent = 0;
	
	/**
	 * Returns true when the copy completed and false when it was stopped, interrupted or failed;
	 * stopped is polled between and during passes.
	 */
	public static boolean insertRecording( TmpDir targetDir, String targetName, TmpDir srcDir, String srcName, Long timelinePosMs, SpanHolder srcSpan, long targetFrameRate, MarkPositions marksReceiver, Supplier<Boolean> stopped, ProgressListener progressListener ) {
		try {
			
			// The direct copy is taken only with no undo position, no span, and a media file
			// present, and only when the current undo point is "created" or the publish setup
			// point.
			if ( timelinePosMs == null && srcSpan == null && FileVideoUtils.mediaFileExists( srcDir, srcName ) ) {
				ModSelections.UndoPoint undo = ModSelections.currentUndoPoint( srcDir, srcName );
				if ( undo.getName().equals( "created" ) 
					|| undo.getName().equals( ModSelections.publishSetupName ) ) {
					Logger3.info( "Inserting imported video recording with no edits via copy: " + srcName );
					File source = srcDir.getFileOfType( TmpDir.VideoFileType.any, srcName );
					FileVideoUtils.importVideo( source , targetDir, targetName, progressListener );
					return true;
				}
			}
			
			targetDir.markDeleted( targetName );

			Logger3.info( "Inserting previous recording: " + srcName + "(undo id: " + timelinePosMs + ")" );

			// With no position the media opens at its current state; otherwise its selections are
			// built at that undo position.
			ModifiedMedia srcMedia = timelinePosMs == null ? 
				ModifiedMedia.open( srcDir, srcName)
				: new ModifiedMedia( srcName, ModSelections.create( srcDir, srcName, timelinePosMs ) );

			CaptureState newCaptureState = new CaptureState( targetDir, targetName );
			
			// Mouse and webcam passes run only when their display options are enabled.
			DisplayOptions options = new DisplayOptions( srcMedia.getSelections() );
			boolean hasMouse = options.isEnabled( DisplayOptions.Option.useCursor );
			boolean hasWebcam = options.isEnabled( DisplayOptions.Option.useWebcam );

			// With a span, the duration is the span end, not its length: a span of 2000 to 5000
			// gives 5000.
			durationMs = srcSpan == null ? srcMedia.getDuration() : srcSpan.getEnd();
			// One step for the video pass, plus one each for mouse, for webcam when an audio
			// provider exists, and for audio when a cursor provider exists.
			totalSteps = 1;
			lastPercent = 0;
			stepsDone = 0;
			if ( hasMouse ) {
				totalSteps += 1;
			}
			if ( hasWebcam && srcMedia.getAudioProvider() != null ) {
				totalSteps += 1;
			}
			if ( srcMedia.getCursorProvider() != null ) {
				totalSteps += 1;
			}
			
			// A source whose original duration is exactly one frame interval, with a longer
			// current duration, is shortened by that interval.
			if ( srcSpan == null 
				&& srcMedia.getOriginalDuration() == AppConstants.frameIntervalMs 
				&& durationMs > AppConstants.frameIntervalMs ) {
				
				durationMs -= AppConstants.frameIntervalMs;
			}
			
			// Frames are written only while their time is below this rounded end.
			long lastFrameMs = AnimationUtils.roundUpToFrame( durationMs, false, (int) targetFrameRate );
			Logger3.info( "Got target frame rate so setting last frame ms: " + lastFrameMs + " (rate: " + targetFrameRate + ")" );
			
			// The mp4 insert mode covers only the video pass; it is switched to old before the
			// webcam pass.
			ImageReaderRGB.setInsertMoreType( InsertMoreType.mp4 );
			
			// bypass transcode optimization while inserting
			VideoPlaybackTranscodeService.setBypassOptimization( true );

			// lastTimes holds the upper bound already searched for each audio edit source, and
			// readMarkCache loads each source's marks once per insert.
			Map<String, Long> lastTimes = new HashMap();
			Map<String, MarkPositions> readMarkCache = new HashMap();

			FrameSink writer = new FileVideoFrameSink( targetDir, targetName, (int)targetFrameRate );

			try {
				// Frames are sampled from time 0 at the target rate up to lastFrameMs, from the
				// span-shifted stream when a span is given.
				FrameSource2 reader = new FrameSampler( wrapStream( srcMedia.getVideoProvider(), srcSpan ), 0, (int)targetFrameRate, lastFrameMs );
				try {
					TimedValue tvalImage = null;
					
					java.awt.Dimension lastSize = new java.awt.Dimension();
					
					do {
						// The loop ends on a stop request, at the end of the stream, or after the
						// first frame at or past lastFrameMs.
						if ( stopped.get() ) {
							break;
						}
						
						tvalImage = reader.nextFrame();
						
						if ( tvalImage == null ) {
							break;
						}
						
						// For each audio edit source, collect draw marks after the last searched
						// time up to that source's duration, inclusive. The first pass starts
						// at -1, so a mark at 0 is included.
						if ( marksReceiver != null ) {
							List allMarks = new ArrayList();
							for ( Map.Entry<String, Long> e : ((Map<String, Long>) AudioEditSource.getDurationMap()).entrySet() ) {
								MarkPositions srcMarks = readMarkCache.get( e.getKey() );
								if ( srcMarks == null ) {
									srcMarks = AudioEditSource.loadMarkPositions( srcDir, e.getKey() );
									readMarkCache.put( e.getKey(), srcMarks );
								}
								
								// The upper bound is the source's duration, not the frame time:
								// with duration 4000, the first frame collects 0 to 4000, and the
								// next searches 4001 to 4000 and finds nothing while the duration
								// is unchanged.
								long add2Time = e.getValue();
								
								Long lt = lastTimes.get( e.getKey() );
								if ( lt == null ) {
									lt = -1L;
								}
								
								List<Draw> filteredDraws = filterMarks( srcMarks, lt + 1, add2Time, true );
								
								allMarks.addAll( filteredDraws );
								
								lastTimes.put( e.getKey(), add2Time );
							}
							// A mark is added at the frame's time only when some draws were
							// collected.
							if ( !allMarks.isEmpty() ) {
								MarkPositions.Mark m = new MarkPositions.Mark( tvalImage.getTime(), 0, allMarks );
								marksReceiver.addMark( m );
							}
						}
						
						// A frame at or past lastFrameMs still ends the loop and reports progress
						// but is not written.
						if ( tvalImage.getTime() < lastFrameMs ) {
							
							if ( tvalImage instanceof TimedImage ) {
								writer.writeFrame( (TimedImage)tvalImage );
							}
							else {
								writer.writeFrame( new TimedImage( (java.awt.image.BufferedImage)tvalImage.getValue(), tvalImage.getTime() ) );
							}
							
							// lastSize starts at 0 by 0, so the first written frame always records
							// a size point.
							if ( lastSize.width != ((java.awt.image.BufferedImage)tvalImage.getValue()).getWidth() 
								|| lastSize.height != ((java.awt.image.BufferedImage)tvalImage.getValue()).getHeight() ) {
								
								lastSize.width = ((java.awt.image.BufferedImage)tvalImage.getValue()).getWidth();
								lastSize.height = ((java.awt.image.BufferedImage)tvalImage.getValue()).getHeight();
								
								Map saveProps = new HashMap();
								saveProps.put( "size", new Dimension( lastSize ) );
								
								// The point is placed 1 ms before the frame, clamped at 0, so a
								// frame at 0 records at 0 and one at 400 records at 399.
								newCaptureState.setPauseAndResumePoint( Math.max( 0, tvalImage.getTime() - 1 ), saveProps );
							}
						}
						
						reportProgress( tvalImage.getTime(), progressListener );
						
					} while ( tvalImage.getTime() < lastFrameMs );
				}
				finally {
					// Closing in finally means the reader is closed and the writer finished even
					// when the loop exits by cancel or exception.
					reader.close();
				}
			}
			finally {
				writer.finish();
			}

			
			// A stop during the video pass is seen here, after the files are closed.
			if ( stopped.get() ) {
				Logger3.info( "Found insert cancelled so bailing (1)" );
				return false;
			}
			// Moves the progress base to the start of the next step.
			stepsDone++;
			
			if ( hasMouse ) {
				MouseFileWriter mouseWriter = new MouseFileWriter( targetDir, targetName );
				boolean gotMouseData = false;
				try {
					FrameSource2 mouseReader = openStream( srcMedia.getOverlayProvider(), srcSpan );
					try {
						TimedValue tval;
						// Each mouse state is written with its own time; the stop request is
						// checked before every read.
						while ( !stopped.get() && (tval = mouseReader.nextFrame()) != null ) {
							// Thread.interrupted clears the flag; returning inside the try still
							// closes the reader and ends the writer.
							if ( Thread.interrupted() ) {
								Logger3.info( "Found insert more interrupted while reading mouse." );
								return false;
							}
							mouseWriter.onMouseEvent( new CapturedMouse( (MouseState)tval.getValue(), tval.getTime() ) );

							reportProgress( tval.getTime(), progressListener );
							
							gotMouseData = true;
						}
					}
					finally {
						mouseReader.close();
					}
				}
				finally {
					mouseWriter.onEnd();
				}

				// A mouse stream with no events leaves no mouse file behind.
				if ( !gotMouseData ) {
					Logger3.info( "Looks like no mouse so removing the file we wrote." );
					MouseFileWriter.delete2( targetDir, targetName );
				}
				
				if ( stopped.get() ) {
					Logger3.info( "Found insert cancelled so bailing (2)" );
					return false;
				}
				
				stepsDone++;
			}

			ImageReaderRGB.setInsertMoreType( InsertMoreType.old );
			
			// With the webcam option off or no provider, there is no reader, the pass is skipped
			// and its step is not counted as done.
			FrameSource2 readerWebcam = !hasWebcam ? null : openStream( srcMedia.getAudioProvider(), srcSpan );
			if ( readerWebcam != null ) {
				try {
					// The writer is reused and reset so a FrameWriter for targetName plus ".wc" is
					// created only when the first non-empty frame gives its size.
					writer = null;
					
					TimedValue tvalImage = null;
					TimedValue tvalStart = null;
					while ( (tvalImage = readerWebcam.nextFrame()) != null ) {
						if ( Thread.interrupted() ) {
							Logger3.info( "Found insert more interrupted while reading webcam." );
							return false;
						}
						
						// hold the first empty frame until the frame size is known
						if ( writer == null && tvalImage.getValue() == null ) {
							// Only the first empty frame is kept; later empty frames before the
							// writer exists are dropped, and a stream of only empty frames writes
							// no file.
							if ( tvalStart == null ) {
								tvalStart = tvalImage;
							}
							continue;
						}
						
						if ( writer == null ) {
							writer = new FrameWriter( targetDir, targetName + ".wc", new java.awt.Dimension( ((java.awt.image.BufferedImage)tvalImage.getValue()).getWidth(), ((java.awt.image.BufferedImage)tvalImage.getValue()).getHeight() ), true, (int)targetFrameRate );
						}

						// The held frame is written once, with its own time, before the first
						// sized frame.
						if ( tvalStart != null ) {
							if ( tvalStart instanceof TimedImage ) {
								writer.writeFrame( (TimedImage)tvalStart );
							}
							else {
								writer.writeFrame( new TimedImage( (java.awt.image.BufferedImage)tvalStart.getValue(), tvalStart.getTime() ) );
							}
							tvalStart = null;
						}
						
						writer.writeFrame( new TimedImage( (java.awt.image.BufferedImage)tvalImage.getValue(), tvalImage.getTime() ) );

						reportProgress( tvalImage.getTime(), progressListener );
					}
				}
				finally {
					// The writer is finished only if some frame created it.
					if ( writer != null ) {
						writer.finish();
					}
					readerWebcam.close();
				}
				stepsDone++;
			}
			
			// The webcam loop checks only interruption, so a stop request during it is noticed
			// here.
			if ( stopped.get() ) {
				Logger3.info( "Found insert cancelled so bailing (3)" );
				return false;
			}
			
			// unit gain for every audio source
			ThreadBoundSourceProvider.setCurrentProvider( new PlaybackVolumeFactory() );
			
			// The flag is set before the audio reader is opened; endCapture then returns the
			// per-type buffers gathered since the matching beginCapture.
			MonitorAudioReadInThread.setFlag();
			
			AudioSource2 readerCursor = openAudio( srcMedia.getCursorProvider(), srcSpan );
			if ( readerCursor != null ) {
				// The audio reader is wrapped with lastFrameMs, the same end used for the video
				// pass.
				readerCursor = new SilenceFillAudioReader( readerCursor, lastFrameMs );
				try {
					Map<AudioType, AudioFileWriter> writers = new HashMap();
					try {
						float bytesPerMs = AudioUtils.getBytesPerMillisecond( readerCursor.getFormat() );
						int total = 0;
						// Holds one second of audio: at 176.4 bytes per ms this is 176400 bytes.
						byte[] mixBuf = new byte[(int)(bytesPerMs * 1000)];
						
						int read = 0;
						// beginCapture must come before each read2 so that endCapture after it
						// returns that read's per-type data.
						MonitorAudioReadInThread.beginCapture();
						while ( !stopped.get() && (read = readerCursor.read2( mixBuf )) > 0 ) {
							if ( Thread.interrupted() ) {
								Logger3.info( "Found insert more interrupted while reading audio." );
								return false;
							}
							
							Map<AudioType, Pair<byte[], Integer>> incomingPerSource = MonitorAudioReadInThread.endCapture();
							
							// pad every non-music source to the length just read
							for ( AudioType at : srcMedia.getAudioTypes() ) {
								if ( at == AudioType.music ) {
									continue;
								}
								
								Pair<byte[], Integer> add2 = incomingPerSource.get( at );
								if ( add2 == null ) {
									// A type with no data this round gets a zeroed buffer of read
									// bytes.
									incomingPerSource.put( at, new Pair( new byte[read], read ) );
									continue;
								}
								
								// Example: with 300 bytes used, a 500-byte array and read 1000, a
								// new zeroed 1000-byte array gets the first 300 bytes copied in.
								if ( add2.getSecond() < read ) {
									if ( add2.getFirst().length < read ) {
										byte[] newBuf = new byte[read];
										System.arraycopy( add2.getFirst(), 0, newBuf, 0, add2.getSecond() );
										add2.setFirst( newBuf );
									}
									else {
										// When the array is large enough, bytes from the used
										// count to the end are zeroed, with a negative count
										// treated as 0; the count itself is left as is because the
										// writer always gets read bytes.
										Arrays.fill( add2.getFirst(), add2.getSecond() > 0 ? add2.getSecond() : 0, add2.getFirst().length, (byte)0 );
									}
								}
							}

							Iterator<AudioType> soundSources = incomingPerSource.keySet().iterator();
							while ( soundSources.hasNext() ) {
								AudioType at = soundSources.next();
								
								// Music and any type not in the media are never written.
								if ( !srcMedia.getAudioTypes().contains( at ) || at == AudioType.music ) {
									continue;
								}
								
								if ( !writers.containsKey( at ) ) {
									// One writer per type, created on its first buffer; computer
									// audio is written under NativeAudioHelper.toIaName of the
									// target name when mic audio is also present, and under the
									// target name otherwise.
									writers.put( at, new AudioFileWriter( targetDir, at == AudioType.computer && srcMedia.getAudioTypes().contains( AudioType.mic ) ? NativeAudioHelper.toIaName( targetName ) : targetName, readerCursor.getFormat(), at == AudioType.computer, 1F ) );
								}
								
								writers.get( at ).onBuffer( incomingPerSource.get( at ).getFirst(), read );
							}
							
							total += read;
							// Progress time is bytes so far over bytes per ms: 352800 bytes at
							// 176.4 gives 2000 ms.
							reportProgress( (long)(total / bytesPerMs), progressListener );
							
							// Reopens capture for the next read2.
							MonitorAudioReadInThread.beginCapture();
						}
					}
					finally {
						// Every writer is ended, even after an interrupt return or exception.
						Iterator<AudioFileWriter> allWriters = writers.values().iterator();
						while ( allWriters.hasNext() ) {
							allWriters.next().onEnd();
						}
					}
				}
				finally {
					readerCursor.close();
				}
				
				stepsDone++;
			}
			
			// Reached only when no pass was cancelled or failed.
			targetDir.unmarkDeleted( targetName );
			
			return true;
		}
		catch ( Exception ex ) {
			// Progress -1 signals failure, and every file under the target name is cleared.
			progressListener.onProgress( -1 );
			targetDir.clearPrefixWithOptions( targetName, false );

			// Thread.interrupted clears the flag; an interrupt is logged as info, and any other
			// failure as an error.
			if ( Thread.interrupted() ) {
				Logger3.info( "Insert more interrupted." );
			}
			else {
				Logger3.error( "Failed to copy existing: " + srcName, ex );
			}
			return false;
		}
	}

	private static FrameSource2 openStream( TimedValueSource vps, SpanHolder srcSpan ) {
		vps = wrapStream( vps, srcSpan );
		
		// Opens at time 0, which with a span means the span start; a null provider gives a null
		// reader.
		return vps == null ? null : (FrameSource2)vps.valueAt( 0 );
	}
	
	private static TimedValueSource wrapStream( TimedValueSource vps, SpanHolder srcSpan ) {
		// Without a span, the provider is used unchanged, so times are those of the whole
		// recording.
		if ( srcSpan == null || vps == null ) {
			return vps;
		}
		
		return new OffsetStreamSource( vps, srcSpan );
	}

	private static AudioSource2 openAudio( TimedValueSource vps, SpanHolder srcSpan ) {
		vps = wrapAudio( vps, srcSpan );
		// Opens the shifted audio at 0; a null provider gives null and the audio pass is skipped.
		return vps == null ? null : (AudioSource2)vps.valueAt( 0 );
	}
	
	private static TimedValueSource wrapAudio( TimedValueSource vps, SpanHolder srcSpan ) {
		if ( srcSpan == null || vps == null ) {
			return vps;
		}
		
		return new OffsetAudioSource( vps, srcSpan );
	}
	
	private static void reportProgress( long ms, ProgressListener progressListener ) {
		// finished steps plus the share of the current step
		int newP = (int)((stepsDone * 100) / totalSteps + (ms * (100F/totalSteps)) / durationMs);
		// Example: two steps, one done, at 3000 of 6000 ms gives 50 plus 25, 75; equal values are
		// not re-sent, and a zero durationMs gives a float infinity or NaN that the cast turns
		// into Integer.MAX_VALUE or 0.
		if ( newP == lastPercent ) {
			return;
		}
		lastPercent = newP;
		progressListener.onProgress( lastPercent );
	}

	/**
	 * Marks must be sorted by start: the first mark past upTo stops the scan. Both bounds
	 * are inclusive. A mark whose first Draw is clear is kept when op is true. When op is false,
	 * it discards everything collected before it. Each mark's obj must be a non-empty List<Draw>.
	 */
	public static List<Draw> filterMarks( MarkPositions srcAdd2, long from, long upTo, boolean op ) {
		Iterator<MarkPositions.Mark> marks = srcAdd2.getMarks().iterator();
		List<Draw> filteredDraws = new ArrayList();
		while ( marks.hasNext() ) {
			MarkPositions.Mark mark = marks.next();
			
			// Example: draws at 0 and 200 with a clear at 100, from 0 up to 150: op true gives the
			// draws at 0 and 100, while op false empties the list at 100 and then stops at 200.
			if ( mark.startMS < from ) {
				continue;
			}
			
			if ( mark.startMS > upTo ) {
				break;
			}

			if ( ((List<Draw>)mark.obj).get( 0 ).type == Draw.Type.clear ) {
				if ( op ) {
					filteredDraws.addAll( (List<Draw>)mark.obj );
				}
				else {
					// With op false, the clear mark's own draws are not added.
					filteredDraws.clear();
				}
				continue;
			}
			
			filteredDraws.addAll( (List<Draw>)mark.obj );
		}
		return filteredDraws;
	}
}
