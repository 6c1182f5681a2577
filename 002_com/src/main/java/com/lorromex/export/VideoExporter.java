/*
 * Exports a recording to a GIF or an MP4-style file: the setters configure captions, marks, zoom
 * colour and mouse options before export runs. export gets its frame, cursor, audio and webcam
 * sources from one of two places: a local frame file, read through ModifiedMedia, an optional zoom
 * and ExportPipeline, or a downloaded stream. It wraps the video in a watermark, combines the
 * sources in an OverlayFrameSource, picks an encoder by extension and blocks until ExportCallback
 * sets encoderDone and calls notify. Stats are then posted, the sources are closed in a finally
 * block, and the output path and duration stay readable through the getters.
 */
package com.lorromex.export;

import com.lorromex.AudioSource;
import com.lorromex.CaptureReader;
import com.lorromex.FrameSource2;
import com.lorromex.GifExporter;
import com.lorromex.Mp4Encoder;
import com.lorromex.OverlayFrameSource;
import com.lorromex.SessionInfo;
import com.lorromex.WindowSettings;
import com.lorromex.ZoomedCaptureReader;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.encoder.Encoder;
import com.lorromex.encoder.StreamReader;
import com.lorromex.modify.ModDescriptor;
import com.lorromex.modify.ModStringParser;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.modify.ZoomInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collection;

public class VideoExporter
{
    /**
     * Added to every Chapter start time.
     */
    static int timeOffset = 1;

    /**
     * Package-visible because ExportPipeline and CaptionedTrack read it; null means no caption
     * overlay and no extra height.
     */
    String captionFile;
    /**
     * This field and markPositions reach ModifiedMedia only when exporting from a frame file.
     */
    private ModDescriptor captions;
    private MarkPositions markPositions;
    /**
     * The colour and mouse flag only reach ZoomedCaptureReader, which is used only when a scaled
     * size with positive height is given.
     */
    private Color color;
    private boolean includeMouse;
    private boolean zoomed;
    private String outputPath;
    /**
     * Set during export to the duration that is passed to the encoder, and returned by
     * getDuration.
     */
    private long duration;
    /** Set by ExportCallback when the encoder has ended. */
    boolean encoderDone;
    
    public void setCaptions(ModDescriptor overlay)
    {
        captions = overlay;
    }
    
    public void setMarkPositions(MarkPositions value)
    {
        markPositions = value;
    }

    public void setCaptionFile(String value)
    {
        captionFile = value;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public void setIncludeMouse(boolean value)
    {
        includeMouse = value;
    }

    public void setZoomed(boolean zoomed)
    {
        this.zoomed = zoomed;
    }

    public boolean export(String exportExt, String exportName, String exportTitle, String exportDesc, int fps, String saveName, String sessionName, Dimension scaledSize, Collection marks, boolean pixelDiffing, boolean mouseDiffing, boolean overlayDiffing, boolean audioDisabled, boolean excludeWebcam, WindowSettings windowSettings, TimelineProgressListener progressListener)
    {
        FrameSource2 videoSource = null;
        FrameSource2 cursorSource = null;
        AudioSource audioSource = null;
        FrameSource2 cameraSource = null;
        Rectangle cameraBounds = null;
        // The base name keys the temp directory, and whether its frame file exists decides which
        // of the two input paths below is taken.
        String baseName = new ModStringParser().stripExtension(exportName);
        CaptureTmpDir.prepare(baseName);

        SessionInfo stats = new SessionInfo(baseName, "export-" + exportExt);
        Dimension originalSize;

        if (CaptureTmpDir.getFrameFile(baseName).exists())
        {
            Log.info("Exporting from frame file.");
            CaptureReader reader = new ModifiedMedia(exportName, captions, markPositions);
            float factor = 1;

            // With a positive height the reader is rescaled, and when zoomed ZoomInfo.fit picks
            // the full size. With height 0 only the factor is computed, from width alone: 640 wide
            // over a 1280-wide source gives 0.5.
            if (scaledSize != null && scaledSize.height > 0)
            {
                Dimension zoomedSize = new Dimension(scaledSize);

                if (zoomed)
                {
                    ZoomInfo zoomInfo = ZoomInfo.fit(reader.getSize(), zoomedSize);
                    zoomedSize = zoomInfo.fullSize;
                }

                // Used in webcam region scaling below.
                factor = 1f * scaledSize.width / zoomedSize.width;

                reader = new ZoomedCaptureReader(reader, zoomedSize, !zoomed, color, includeMouse);
            }   // if
            else if (scaledSize != null)
                factor = 1f * scaledSize.width / reader.getSize().width;

            // Wrapping after zooming adds the caption height to the scaled size, so originalSize
            // below already includes it.
            reader = new ExportPipeline(this, reader);
            duration = reader.getDurationMs();
            originalSize = reader.getSize();

            // The value each reader gives at position 0 serves as a source for the whole export:
            // frames, the cursor from the scaled reader, and audio from the thumbnail reader only
            // when the reader is open.
            videoSource = (FrameSource2)reader.getFrameReader().valueAt(0);
            cursorSource = (FrameSource2)reader.getScaledReader().valueAt(0);
            audioSource = reader.isOpen() ? (AudioSource)reader.getThumbnailReader().valueAt(0) : null;
            
            long modDuration = reader.getDurationMs();
            Log.info("Export duration with mods: " + modDuration + " orig: " + duration);

            duration = modDuration;

            // Webcam frames come from the preview reader only when the reader is seekable and the
            // caller did not exclude the webcam. Its area is loaded from the window settings for
            // the pipeline's size.
            if (reader.isSeekable() && ! excludeWebcam)
            {
                stats.addTag("withWebCam");
                cameraSource = (FrameSource2)reader.getPreviewReader().valueAt(0);

                cameraBounds = new Rectangle(windowSettings.loadArea(reader.getSize()));

                // Scale the bounds down the same way the frames were scaled.
                if (factor != 1)
                {
                    // Each bound is divided by factor, truncated and increased by one: with factor
                    // 2, x=100 becomes 51.
                    cameraBounds.x = (int)(cameraBounds.x / factor) + 1;
                    cameraBounds.y = (int)(cameraBounds.y / factor) + 1;
                    cameraBounds.width = (int)(cameraBounds.width / factor) + 1;
                    cameraBounds.height = (int)(cameraBounds.height / factor) + 1;
                }
            }
        }
        else
        {
            Log.info("Exporting from download: " + sessionName);

            // The stream supplies its own webcam bounds, so no factor scaling applies, and its
            // audio is used only when it reports an audio format.
            StreamReader factory = new StreamReader(sessionName);

            videoSource = factory.getFrameSource();
                    
            if (factory.getAudioFormat() != null)
            {
                Log.info("Using audio from download.");
                audioSource = factory.getAudioSource();
            }   // if

            cursorSource = factory.getMouseSource(false);

            if (cursorSource != null)
                Log.info("Using mouse from encoded file.");

            duration = factory.getPosition();
            originalSize = factory.awaitSize();
            cameraSource = factory.getWebCamSource();
            cameraBounds = factory.getWebCamBounds();
        }   // else

        Dimension targetSize = originalSize;

        // Without a scaled size the encoder gets the source size. A non-positive height is derived
        // from the width ratio and rounded up to an even number: 640x0 from 1280x722 gives 361,
        // then 362.
        if (scaledSize != null)
        {
            targetSize = new Dimension(scaledSize);

            if (targetSize.height <= 0)
            {
                // Compute actual final size if a single dimension was zero.
                float scaleFactor = 1f * targetSize.width / originalSize.width;
                targetSize = new Dimension(targetSize.width, (int)(originalSize.height * scaleFactor));

                if (targetSize.height % 2 != 0)
                    targetSize.height++;
            }   // if
        }   // if

        // Closing this wrapper in the finally block also closes the video source.
        FrameSource2 rawVideoSource = new WatermarkedSource(videoSource);

        try
        {

        // GIF output is capped at 7 fps: 30 becomes 7, and 5 stays 5.
        if (exportExt.equalsIgnoreCase("gif"))
            fps = Math.min(7, fps);

        // The overlay works at the source size; the encoder receives targetSize separately at
        // start.
        OverlayFrameSource frameSource = new OverlayFrameSource(originalSize, null, rawVideoSource, cursorSource, marks, fps);
        
        if (cameraSource != null)
        {
            frameSource.setSecondarySource(cameraSource);
            frameSource.setCaptureRegion(cameraBounds);
        }   // if

        frameSource.setPixelDiffing(pixelDiffing);
        frameSource.setMouseDiffing(mouseDiffing);
        frameSource.setOverlayDiffing(overlayDiffing);
        
        Encoder encoder = null;

        // Only "gif", in any case, selects GifExporter; every other extension goes to Mp4Encoder
        // with that extension.
        if (exportExt.equalsIgnoreCase("gif"))
        {
            GifExporter gif = new GifExporter(fps);
            gif.setFrameSource(frameSource);
            gif.setFrameConverter(frameSource.getPixelBuffer());
            encoder = gif;
        }

        else
        {
            Mp4Encoder mp4Encoder = new Mp4Encoder(exportExt);
            mp4Encoder.setAudioDisabled(audioDisabled);
            mp4Encoder.setFaststart(true);
            mp4Encoder.setOverwrite(true);
            mp4Encoder.setFrameSource(frameSource);
            mp4Encoder.setFrameConverter(frameSource.getPixelBuffer());
            mp4Encoder.setAudioSource(audioSource);
            mp4Encoder.setFrameRate(fps);
            encoder = mp4Encoder;
        }

        encoder.setOutputFile(saveName);
        // Kept so getOutputPath still has it after the export returns.
        outputPath = encoder.getOutputFile().getPath();

        long time = System.currentTimeMillis();
        // The wait below ends when ExportCallback.onDone marks the encoder done and notifies this object.
        encoderDone = false;
        encoder.start(exportName, duration, targetSize, new ExportCallback(this, progressListener, stats));

        try
        {
            synchronized (this)
            {
                // The loop rechecks the flag after each wakeup, so only a notify that comes with
                // encoderDone set ends the wait.
                while (!encoderDone)
                    wait();
            }
        }
        catch (InterruptedException ex)
        {
            Log.info("Interrupted while waiting for encoder so stopping.");
            // On interrupt the encoder is stopped, and the method goes on to post stats without
            // waiting for onDone.
            encoder.stop();
        }

        stats.setSize(targetSize);
        stats.setDuration(duration);
        stats.setEndTime(System.currentTimeMillis() - time);
        stats.setStartTime(encoder.getOutputFile().length());
        stats.postAsync();
        }
        finally
        {
            Log.info("closing readers since export is done.");
            // Runs on success or on an exception from the try. Sources that were never created
            // stay null and are skipped.
            rawVideoSource.close();

            if (audioSource != null)
                audioSource.close();

            if (cursorSource != null)
                cursorSource.close();

            if (cameraSource != null)
                cameraSource.close();
        }

        Log.info("done export processing.");
        // Returns true whenever the method completes; failures surface only as exceptions.
        return true;
    }

    public String getOutputPath()
    {
        return outputPath;
    }

    public long getDuration()
    {
        return duration;
    }
}
