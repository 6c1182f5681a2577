package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the video as a sequence of chunk files, one per pending span.
 */
final class ChunkedVideoWriter implements VideoEncoderProvider {

    FileVideoFrameWriter currentWriter;
    File chunkFile;
    File tmpChunkFile;
    long chunkStartTime;
    /**
     * Consumed from the head: each chunk that is started or skipped removes the first span.
     */
    final List pendingSpans;
    final TmpDir tmpDir;
    final String videoName;
    final long totalDuration;
    final Dimension outputSize;
    final VideoPlaybackTranscodeService.TranscodeState state;
    ChunkedVideoWriter(List spans, TmpDir tmpDir, String videoName, long duration, Dimension scaleSize, VideoPlaybackTranscodeService.TranscodeState transcodeState) {
        pendingSpans = spans;
        this.tmpDir = tmpDir;
        this.videoName = videoName;
        totalDuration = duration;
        outputSize = scaleSize;
        state = transcodeState;
        // -1 until the first chunk starts.
        chunkStartTime = -1L;
    }

    @Override
    public FileVideoFrameWriter getEncoder(long at, Dimension inputSize, Dimension videoSize) throws InterruptedException {
        // A new chunk starts on the first call or once `at` reaches the next span's start.
        // pendingSpans must be non-empty on the first call.
        if (
                currentWriter == null ||
                (
                    !pendingSpans.isEmpty() && //Offset times ahead of us in original video.
                    at >= ((SpanHolder)pendingSpans.get(0)).getStart()
                )
        ) {
            finishChunk(true);

            //Start a new chunk.
            long startMs = (((SpanHolder)pendingSpans.get(0)).getStart());
            long fileLength = ((SpanHolder)pendingSpans.get(0)).getLength();
            // The last chunk is clamped to the video's end. For example, a start of 50000 with a
            // length of 10000 in a 55000 ms video gives 5000.
            long durationMs = Math.min(fileLength, totalDuration - startMs);
            chunkFile = VideoFileParts.partFile(tmpDir, videoName, startMs, durationMs, totalDuration, outputSize);
            // Frames are written under a "writing-" name and renamed only when finished, so an
            // existing chunkFile is always complete.
            tmpChunkFile = new File(chunkFile.getParent() + File.separator + "writing-" + chunkFile.getName());

            //If the chunk already exists, reset the chunk files to null so we don't delete any existing chunk files.
            if (chunkFile.exists()) {
                VideoPlaybackTranscodeService.log.logValue("realFile", tmpChunkFile.getPath());
                VideoPlaybackTranscodeService.log.info("Chunk exists so skipping.");

                //We need to set these preemptively so we don't delete stuff we shouldn't in certain circumstances!
                chunkFile = null;
                tmpChunkFile = null;
                // Consumes frames until the next span starts without writing any output.
                currentWriter = FileVideoFrameWriter.nullWriter();
                pendingSpans.remove(0);
                return currentWriter;
            }

            VideoPlaybackTranscodeService.log.logValue("tmpFile", tmpChunkFile.getPath());
            VideoPlaybackTranscodeService.log.info("Chunk starting.");
            //Remove anything left over from an earlier run.
            tmpChunkFile.delete();
            chunkFile.delete();

            currentWriter = new FileVideoFrameWriter(tmpChunkFile.getPath(), AppConstants.frameRate, 3, inputSize, videoSize, 27);

            pendingSpans.remove(0);
            chunkStartTime = System.currentTimeMillis();
        }
        return currentWriter;
    }

    @Override
    public void finish(boolean finished) throws InterruptedException {
        finishChunk(finished);
    }
    private void finishChunk(boolean finished) throws InterruptedException {
        if (currentWriter == null) return;

        currentWriter.finish();
        // tmpChunkFile is null for skipped chunks, so they are neither renamed nor announced.
        if (finished && tmpChunkFile != null) {
            long took = System.currentTimeMillis() - chunkStartTime;
            VideoPlaybackTranscodeService.log.info("Chunk complete took: " + took +"ms");
            //When we're complete, we'll just make this chunkFile "available" to others.
            if (!tmpChunkFile.renameTo(chunkFile)) {
                throw new RuntimeException("Failed to rename: " + tmpChunkFile +" to "+ chunkFile);
            }
            //Only save the states when the chunk is newly recorded.
            if (state.chunkFileNames.add(chunkFile.getPath())) {
                VideoPlaybackTranscodeService.saveStates();
            }
            for (Iterator iterator = VideoPlaybackTranscodeService.listeners.iterator(); iterator.hasNext(); ) {
                ChunkCompletionListener listener = (ChunkCompletionListener) iterator.next();
                listener.onResult(VideoPlaybackTranscodeService.currentSource);
            }
        } else if (tmpChunkFile != null) {
            VideoPlaybackTranscodeService.log.info("Chunk interrupted.");
            //If we're not complete, clean up the temp file.
            if (!tmpChunkFile.delete()) {
                VideoPlaybackTranscodeService.log.warn("Failed to delete tmp file.");
            }
        }
        tmpChunkFile = null;
        chunkFile = null;
    }
}
