/*
 * Copies an earlier recording into new temporary files under fileName, one stream at a time:
 * frames, mouse, webcam when present, then audio. insertMore resets the static progress fields at
 * its start, and reportProgress reads them, so the timestamps of every pass map into one running
 * percentage. Two calls running at once would share those fields. While frames are read, drawing
 * marks from the old recording are merged into the caller's MarkPositions through collectMarks.
 * The target name stays marked deleted until every pass has finished. If an exception is thrown,
 * the files under that name are cleared and -1 is reported.
 */
package com.lorromex.modify;

import com.lorromex.AudioFileWriter;
import com.lorromex.AudioSource2;
import com.lorromex.AudioUtils;
import com.lorromex.CapturedMouse;
import com.lorromex.FrameImage;
import com.lorromex.FrameSource2;
import com.lorromex.FrameWriter;
import com.lorromex.ImageReaderRGB;
import com.lorromex.MonitorAudioReadInThread;
import com.lorromex.MouseFileWriter;
import com.lorromex.MouseState;
import com.lorromex.NativeAudioHelper;
import com.lorromex.RepeatFrameImage;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.CaptureState;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.Pair;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModInsertMore implements SectionFilter {

	/**
	 * Returns true after all passes finish. Returns false when the thread is found interrupted
	 * between items, or when any exception is thrown. A targetFrameRate of 0 turns off the cut-off
	 * at the last frame and the extra final frame.
	 */
	public static boolean insertMore(TmpDir tmpDir,
			String fileName,
			TmpDir oldDir,
			String oldFileName,
			long targetFrameRate,
			MarkPositions markPositions,
			ProgressListener progListener) {

		try {
			tmpDir.markDeleted(fileName);
			Logger3.log("Inserting previous recording: "+oldFileName);
			ModifiedMedia oldMedia = ModifiedMedia.open(oldDir, oldFileName);
			Dimension size = oldMedia.getSize();
			CaptureState oldState = new CaptureState(tmpDir, fileName);

			
			totalDuration = oldMedia.getDuration();
			// Progress always counts two steps, adds one when the old media has an audio provider,
			// and adds one more when it has a cursor provider.
			totalSteps = 2;
			lastPercent = 0;
			stepsDone = 0;									
			if(oldMedia.getAudioProvider() != null) {
				totalSteps++;
			}
			if(oldMedia.getCursorProvider() != null) {
				totalSteps++;
			}
			long lastFrameMS = 0;
			// When the old media's original duration is exactly one frame interval and the total
			// is longer, one interval is taken off the total before the end frame is worked out.
			if(oldMedia.getOriginalDuration() == AppConstants.frameIntervalMs
					&& totalDuration > AppConstants.frameIntervalMs) {
				totalDuration -= AppConstants.frameIntervalMs;
			}
			if(targetFrameRate != 0) {				
				// lastFrameMS comes from the total and the target rate through
				// AnimationUtils.roundUpToFrame. It stays 0 when no rate is given.
				lastFrameMS = AnimationUtils.roundUpToFrame(totalDuration, false, (int) targetFrameRate);
				Logger3.log("Got target frame rate so setting last frame ms: "
						+lastFrameMS
						+" (rate: "+targetFrameRate+")");
			}
			ImageReaderRGB.setInsertMoreType(ImageReaderRGB.InsertMoreType.old);
			// previousEndingTimes stores, per key, the last end time already scanned, so each mark
			// is collected once across frames. allPositions caches the marks loaded for each key.
			Map<String, Long> previousEndingTimes = new HashMap<>();
			Map<String, MarkPositions> allPositions = new HashMap<>();
			FrameWriter frameWriter = new FrameWriter(tmpDir, fileName, size, true, (int)targetFrameRate);
			try {
				FrameSource2 frameStart = oldMedia.getFirstFrame();
				try {
					Dimension frameSize = new Dimension();
					TimedValue<?> next = null;
					while((next = frameStart.nextFrame()) != null) {
						if(Thread.interrupted()) {
							Logger3.log("Found insert more interrupted while reading frames.");
							return false;
						}
						if(markPositions != null) {
							List<Draw> allMarks = new ArrayList<Draw>();
							// For each key, marks are collected after the previous position through
							// the current one. -1 on the first pass lets marks at 0 in, and loaded
							// positions are cached per key.
							for(Map.Entry<String,Long> e : ((Map<String,Long>) AudioEditSource.getDurationMap()).entrySet()) {
								String eKey = e.getKey();
								MarkPositions marks = allPositions.get(eKey);
								if(marks == null) {
									marks = AudioEditSource.loadMarkPositions(oldDir,eKey);
									allPositions.put(eKey, marks);
								}
								Long eValue = e.getValue();
								Long prevEnding = previousEndingTimes.get(eKey);
								if(prevEnding == null) {
									prevEnding = (long)-1;
								}
								// The range runs from one past the previous end up to this key's
								// duration. alwaysInclude is true, so a clear mark adds its draws
								// instead of emptying the list.
								List<Draw> someMarks = collectMarks(marks,
										prevEnding + 1,
										eValue,
										true);
								allMarks.addAll(someMarks);
								previousEndingTimes.put(eKey, eValue);
							}
							// A single combined mark is added at the frame's time, and only when
							// some key produced draws.
							if(!allMarks.isEmpty()) {
								markPositions.addMark(new MarkPositions.Mark(next.getTime(), 0, allMarks));
							}
						}
						BufferedImage writeImg = (BufferedImage)next.getValue();
						if(writeImg instanceof ArgbImage) {
							//skipped, not written
						} else {
							if(!(writeImg instanceof FrameImage)) {
								writeImg = ImageUtils.copyImage(writeImg);	
							}
							//only frames before the target last frame are written
							if(lastFrameMS == 0 || next.getTime() < lastFrameMS) {
								frameWriter.writeFrame(new TimedImage(writeImg, next.getTime()));
								// frameSize starts at 0x0, so the first written frame always
								// records its size. The point is placed 1 ms before the frame but
								// never below 0, so a first frame at 0 records at 0 and one at 400
								// records at 399.
								if(frameSize.width != ((BufferedImage)next.getValue()).getWidth() || frameSize.height != ((BufferedImage)next.getValue()).getHeight()) {
									frameSize.width = ((BufferedImage)next.getValue()).getWidth();
									frameSize.height = ((BufferedImage)next.getValue()).getHeight();
									Map<String,Object> extra = new HashMap<String,Object>();
									extra.put("size", new Dimension(frameSize));
									oldState.setPauseAndResumePoint(Math.max(0, next.getTime() - 1), extra);
								}
							}
							// Progress is reported for every frame that is not an ArgbImage,
							// including frames past lastFrameMS that are not written.
							reportProgress(next.getTime(),progListener);
						}
					}
					if(lastFrameMS != 0) {
						Logger3.log("Adding one more frame to make target last frame pos: "+lastFrameMS);
						// The extra RepeatFrameImage at lastFrameMS makes the frame file end
						// exactly at the target position.
						frameWriter.writeFrame(new TimedImage(new RepeatFrameImage(),lastFrameMS));
					}
				} finally {
					frameStart.close();
				}
			} finally {
				// finish also runs when the loop returns early or throws.
				frameWriter.finish();
			}
			stepsDone++;
			MouseFileWriter mw = new MouseFileWriter(tmpDir, fileName);
			try {
				FrameSource2 mouseSource = oldMedia.getFirstMouseFrame();
				try {
					TimedValue<?> next = null;
					while((next = mouseSource.nextFrame()) != null) {
						if(Thread.interrupted()) {
							Logger3.log("Found insert more interrupted while reading mouse.");
							return false;
						}
						// Mouse states are copied with their original timestamps. onEnd closes the
						// writer in every case.
						mw.onMouseEvent(new CapturedMouse((MouseState)next.getValue(), next.getTime()));
						reportProgress(next.getTime(), progListener);
					}
				} finally {
					mouseSource.close();
				}
			} finally {
				mw.onEnd();
			}
			stepsDone++;
			FrameSource2 nextC = oldMedia.getFirstWebcamFrame();
			// The webcam pass runs only when the old media has webcam frames. It writes to
			// fileName plus ".wc" and adds one finished step.
			if(nextC != null) {
				FrameWriter fw = null;
				TimedValue<?> next = null;
				try {
					TimedValue<?> waitingFirst = null;
					while((next = nextC.nextFrame()) != null) {
						if(Thread.interrupted()) {
							Logger3.log("Found insert more interrupted while reading webcam.");
							return false;
						}
						// The writer needs the size of the first real image, so leading entries
						// without an image are held back. Only the first of them is kept, and it
						// is written just before that image.
						if(fw == null && next.getValue() == null) {
							//keep waiting for first image
							if(waitingFirst == null) {
								waitingFirst = next;
							}
							continue;
						}
						
						if(fw == null) {
							fw = new FrameWriter(tmpDir, fileName+".wc", new Dimension(((BufferedImage)next.getValue()).getWidth(), ((BufferedImage)next.getValue()).getHeight()), true,(int)targetFrameRate);
						}
						if(waitingFirst != null) {
							fw.writeFrame(waitingFirst);//this is a placeholder!
							waitingFirst = null;
						}
						fw.writeFrame(new TimedImage((BufferedImage)next.getValue(), next.getTime()));
						reportProgress(next.getTime(), progListener);
					}
				} finally {
					if(fw != null) {
						fw.finish();
					}
					nextC.close();
				}
				stepsDone++;
			}
			// Before audio is read, this thread's provider is set to give gain 1 for every type.
			// The monitor flag is also set, so the bytes for each audio type can be captured
			// during every read.
			ThreadBoundSourceProvider.setCurrentProvider(new ModVolumeFactory());
			MonitorAudioReadInThread.setFlag();
			AudioSource2 audioSource = oldMedia.getFirstAudio();
			if(audioSource != null) {
				//append silence up to the last frame
				AudioSource2 silenceFilled = new SilenceFillAudioReader(audioSource,lastFrameMS);
				try {
					Map<AudioType, AudioFileWriter> writers = new HashMap<AudioType,AudioFileWriter>();
					try {
						
						float bytesPerMs = AudioUtils.getBytesPerMillisecond(silenceFilled.getFormat());
						// The buffer holds one second of audio. For example, a format of 176.4
						// bytes per ms gives 176400 bytes.
						byte[] buffer = new byte[(int)(bytesPerMs * 1000)];
						int nr = 0;
						int at = 0;
						// beginCapture before each read and endCapture after it bracket the
						// per-type bytes that one read produced. The loop restarts capture at its
						// end.
						MonitorAudioReadInThread.beginCapture();
						while((nr = silenceFilled.read2(buffer)) > 0) {
							if(Thread.interrupted()) {
								Logger3.log("Found insert more interrupted while reading audio.");
								return false;
							}
							Map<AudioType, Pair<byte[], Integer>> levels = MonitorAudioReadInThread.endCapture();
							//fix undersized buffers
							for(AudioType type : oldMedia.getAudioTypes()) {
								if(type == AudioType.music) {
									continue;
								}
								Pair<byte[],Integer> pair = levels.get(type);
								if(pair == null) {
									pair = new Pair<byte[],Integer>(new byte[nr],nr);
									levels.put(type, pair);
								} else if(pair.getB() < nr) {
									if(pair.getA().length < nr) {
										byte[] tmp = new byte[nr];
										System.arraycopy(pair.getA(), 0, tmp, 0, (pair.getB()));
										pair.setA(tmp);
									} else {
										Arrays.fill(pair.getA(), pair.getB() > 0 ? pair.getB() : 0, pair.getA().length, (byte)0);
									}
								}
							}
							// Only types present in the old media are written, and music never is.
							// Each writer is created on the first buffer of its type.
							for(AudioType type : levels.keySet()) {
								if(oldMedia.getAudioTypes().contains(type)) {
									if(type == AudioType.music) {
										continue;
									}
									if(!writers.containsKey(type)) {
										// When both computer and mic audio exist, computer audio
										// is written under the name from
										// NativeAudioHelper.toIaName. Every other type uses
										// fileName.
										String originalAudioFileName = type == AudioType.computer && oldMedia.getAudioTypes().contains(AudioType.mic)
												? NativeAudioHelper.toIaName(fileName) 
												: fileName;
										writers.put(type, new AudioFileWriter(tmpDir, originalAudioFileName, silenceFilled.getFormat(), type == AudioType.computer, 1f));
									}
									writers.get(type).onBuffer(levels.get(type).getA(), nr);
								}
							}
							at += nr;
							// Elapsed time is bytes read so far divided by bytes per ms. For
							// example, 352800 bytes at 176.4 bytes per ms gives 2000 ms.
							reportProgress((long)(at / bytesPerMs), progListener);
							MonitorAudioReadInThread.beginCapture();
						}
						
					} finally {
						// Every writer that was created is ended, even when the loop returns early
						// or throws.
						for(AudioFileWriter afw : writers.values()) {
							afw.onEnd();
						}
					}
				} finally {
					silenceFilled.close();
				}
				stepsDone++;
			}
			tmpDir.unmarkDeleted(fileName);
			return true;
		} catch (Exception e) {
			progListener.onProgress(-1);
			tmpDir.clearPrefixWithOptions(fileName, false);
			// Thread.interrupted both tests and clears the flag here. It decides whether the
			// failure is logged as an interruption or as an error.
			if(Thread.interrupted()) {
				Logger3.log("Insert more interrupted.");
			} else {
				Logger3.error("Failed to copy existing: "+oldFileName,e);
			}
			return false;
		}

	}

	/**
	 * The progress state is shared by insertMore and reportProgress and is reset on each
	 * insertMore call.
	 */
	static long totalDuration = 0;
	static int lastPercent = 0;
	static int stepsDone = 0;
	static int totalSteps = 0;
	private static void reportProgress(long timeMS, ProgressListener progListener) {
		// The percent is the share of steps already done plus this time's share of one step. With
		// 4 steps, 1 done and timeMS at half of totalDuration, 25 + 12.5 gives 37.
		int percent = (int)(((stepsDone * 100) / totalSteps) + (timeMS * (100.0f/totalSteps) / totalDuration));
		// The listener is called only when the whole-number percent changes.
		if(percent == lastPercent) {
			return;
		}
		lastPercent = percent;
		progListener.onProgress(lastPercent);
	}

	/**
	 * Walks the marks in list order, skipping those before exclusiveStartMS and stopping at the
	 * first one after inclusiveEndMS, so the list must be sorted by start time. A mark at exactly
	 * exclusiveStartMS is kept, which is why the caller passes the previous end plus 1. For
	 * example, with a previous end of 500 the mark at 500 is skipped.
	 */
	public static List<Draw> collectMarks(MarkPositions m, long exclusiveStartMS, long inclusiveEndMS, boolean alwaysInclude) {
		Iterator<?> nexts = m.getMarks().iterator();
		 List<Draw> sources = new ArrayList<Draw>();
		 while(nexts.hasNext()) {
			 MarkPositions.Mark m2 = (MarkPositions.Mark)nexts.next();
			 if(m2.startMS < exclusiveStartMS) {
				 continue;
			 }
			 if(m2.startMS > inclusiveEndMS) {
				 break;
			 }
			 // Each mark's obj is taken as a non-empty list of Draw. Only its first entry decides
			 // the clear case, and without alwaysInclude a clear drops everything gathered so far.
			 if(((Draw)((List<?>)m2.obj).get(0)).type == Draw.Type.clear) {
				 if(alwaysInclude) {
					 sources.addAll((Collection<Draw>)m2.obj);
				 } else {
					 sources.clear();
				 }
			 } else {
				 sources.addAll((Collection<Draw>)m2.obj);
			 }
		 }
		 return sources;
	}
	/**
	 * Always throws IllegalAccessError, so this type cannot be used through the SectionFilter
	 * check.
	 */
	@Override
	public boolean isApplicable(EditorContext context) {
		throw new IllegalAccessError();
	}
}
