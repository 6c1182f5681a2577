/*
 * Keeps per-recording metadata in a StateStore file named after the recording id, loaded on first
 * access, behind typed getters and setters that mostly save right after each change. Derived
 * values, the duration and the last-modified time, are cached in the store and recomputed from
 * capture details, selections and media when the cached value is 0. Thumbnails are cached as a
 * JPEG beside the recording and regenerated when older than the capture details, selections or
 * capture area; regenerating also corrects the scripted flags and resets the cached duration and
 * last-modified time. Keys marked for commit are copied to and from cloud recording info as
 * strings.
 */
package com.lorromex.editor;

import com.lorromex.CaptureDetails;
import com.lorromex.CaptureAreaStore;
import com.lorromex.FrameReader;
import com.lorromex.FrameReader2;
import com.lorromex.FrameSource2;
import com.lorromex.JpegImageWriter;
import com.lorromex.ResampleAudioReader;
import com.lorromex.cloud.CloudRecording;
import com.lorromex.cloud.CloudRecordingInfo;
import com.lorromex.common.AppConstants;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ScaledPosition;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.StateStore;
import com.lorromex.common.Supplier;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;
import com.lorromex.edit.EditController;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMedia;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;

import static com.lorromex.editor.StateValue.*;
import static java.lang.System.currentTimeMillis;

public class RecordingInfo
{
    private String recordingId;
    private TmpDir tmpDir;
    private StateStore stateStore;
    /**
     * Shared by all instances; when set, renderThumbnail uses its image instead of a video frame
     * for recordings that are scripted without video.
     */
    private static Supplier previewImageSource;

    public static void setPreviewImageSource(Supplier imageSource)
    {
        previewImageSource = imageSource;
    }

    /**
     * Leaves the validity check of the id within tmpDir to CaptureDetails.isValidName; no state
     * store is opened.
     */
    public static boolean hasRecording(TmpDir tmpDir, String recordingId)
    {
        return CaptureDetails.isValidName(tmpDir, recordingId);
    }

    /**
     * Nothing is read here; the state store is loaded on first use by getStateStore.
     */
    public RecordingInfo(TmpDir tmpDir, String recordingId)
    {
        this.tmpDir = tmpDir;
        this.recordingId = recordingId;
    }

    public String getVideoImportedInfo()
    {
        return (String)getStateStore().getValue(videoiImportedInfo, null);
    }

    public void setVideoImportedInfo(String value)
    {
        getStateStore().put(videoiImportedInfo, value).save();
    }

    public boolean isScripted()
    {
        return (Boolean)getStateStore().getValue(scripted, false);
    }

    /**
     * Also sets lastmodifed and lastupdate to the current time, so computeLastModified, which
     * reads lastupdate, will not report an older time.
     */
    public void markScripted()
    {
        getStateStore().setValue(scripted, true);
        getStateStore().setValue(lastmodifed, currentTimeMillis());
        getStateStore().setValue(lastupdate, currentTimeMillis());
        getStateStore().save();
    }

    /**
     * Unlike most setters this does not save; the value reaches the file only on a later save,
     * such as saveInfo or another setter.
     */
    public void touchCreateTime()
    {
        getStateStore().setValue(createtime, currentTimeMillis());
    }

    public Long getCreateTime()
    {
        return (Long)getStateStore().getValue(createtime, null);
    }

    public boolean isScriptedWithVideo()
    {
        return (Boolean)getStateStore().getValue(scriptedWithVideo, false);
    }

    public void setScriptedWithVideo(boolean scriptedWithVideo)
    {
        getStateStore().setValue(StateValue.scriptedWithVideo, scriptedWithVideo);
        getStateStore().save();
    }

    public java.awt.Rectangle getScriptedLastRecordingArea()
    {
        return (Rectangle)getStateStore().getValue(scriptedLastRecordingArea, null);
    }

    public void setScriptedLastRecordingArea(java.awt.Rectangle scriptedLastRecordingArea)
    {
        getStateStore().setValue(StateValue.scriptedLastRecordingArea, scriptedLastRecordingArea);
        getStateStore().save();
    }

    public String getScriptedLastRecordingMic()
    {
        return (String)getStateStore().getValue(scriptedLastRecordingMic, null);
    }

    public void setScriptedLastRecordingMic(String scriptedLastRecordingMic)
    {
        getStateStore().setValue(StateValue.scriptedLastRecordingMic, scriptedLastRecordingMic);
        getStateStore().save();
    }

    /**
     * The argument is the default returned when no value is stored.
     */
    public int getDetectMicSilenceMinMS(int value)
    {
        return (Integer)getStateStore().getValue(detectMicSilenceMinMS, value);
    }

    public void setDetectMicSilenceMinMS(int value)
    {
        getStateStore().setValue(detectMicSilenceMinMS, value);
        getStateStore().save();
    }

    public Boolean getDoDetectMicSilence(Boolean defaultValue)
    {
        return (Boolean)getStateStore().getValue(doDetectMicSilence, defaultValue);
    }

    public void setDoDetectMicSilence(boolean value)
    {
        getStateStore().setValue(doDetectMicSilence, value);
        getStateStore().save();
    }

    public String getLastEditType()
    {
        return (String)getStateStore().getValue(lastEditType, null);
    }

    public void setLastEditType(String value)
    {
        getStateStore().setValue(lastEditType, value);
        getStateStore().save();
    }

    public String getShowCaptionsInPreviewId()
    {
        return (String)getStateStore().getValue(showCaptionsInPreviewId, null);
    }

    /**
     * A null value deletes the key instead of storing null, so the getter then falls back to its
     * null default.
     */
    public void setShowCaptionsInPreviewId(String value)
    {
        if (value == null)
            getStateStore().removeKey("showCaptionsInPreviewId");
        else
            getStateStore().setValue(showCaptionsInPreviewId, value);
        getStateStore().save();
    }

    /**
     * A stored empty name counts as missing: with "" stored and defaultName "Untitled", "Untitled"
     * is returned.
     */
    public String getName(String defaultName)
    {
        String name = (String)getStateStore().getValue(StateValue.name, defaultName);
        if (name != null && name.length() == 0)
            name = defaultName;
        return name;
    }

    public String getLastDirName()
    {
        return (String)getStateStore().getValue(lastdirname, null);
    }

    public void setLastDirName(String dirName)
    {
        getStateStore().setValue(lastdirname, dirName);
        getStateStore().save();
    }

    /**
     * Timestamps are bumped only when commit is true, but the name is saved either way.
     */
    public void setName(String name, boolean commit)
    {
        getStateStore().setValue(StateValue.name, name);
        if (commit)
        {
            getStateStore().setValue(lastmodifed, System.currentTimeMillis());
            getStateStore().setValue(lastupdate, System.currentTimeMillis());
        }
        getStateStore().save();
    }

    /**
     * Returns null only when no span is stored and defaultValue is null; any other span, stored or
     * default, is returned through SpanHolder.materialize.
     */
    public TimeSpan getLastPublishSpan(TimeSpan defaultValue)
    {
        TimeSpan span = (TimeSpan)getStateStore().getValue(lastpublishspan, defaultValue);
        if (span == null)
            return null;
        return new SpanHolder(span).materialize();
    }

    public void clearLastPublishSpan()
    {
        getStateStore().removeKey("lastpublishspan");
        getStateStore().save();
    }

    /**
     * The span passes through SpanHolder.materialize before storing, the same step the getter
     * applies on reading.
     */
    public void setLastPublishSpan(TimeSpan span)
    {
        getStateStore().setValue(lastpublishspan, new SpanHolder(span).materialize());
        getStateStore().save();
    }

    /**
     * A stored 0 means unknown (renderThumbnail writes 0 after regenerating), so the value is then
     * recomputed and cached.
     */
    public long getLastModified()
    {
        long value = (Long)getStateStore().getValue(lastmodifed, 0L);
        if (value != 0L)
            return value;

        return computeLastModified();
    }

    /**
     * Takes the newest of the capture details file time, the selections time and the stored
     * lastupdate; a failure reading either file is logged and counts as 0. Example: 1000, 3000 and
     * 2000 give 3000, which is stored as lastmodifed.
     */
    public long computeLastModified()
    {
        long captureDetailsLastModified = 0L;
        try
        {
            captureDetailsLastModified = new CaptureDetails(tmpDir, recordingId).getFileLastModified();
        }
        catch (Exception e)
        {
            Logger3.logError("Failed to load capture details to get last modified.", e);
        }

        long selectionsLastModified = 0L;
        try
        {
            selectionsLastModified = ModSelections.lastModified2(tmpDir, recordingId);
        }
        catch (Exception e)
        {
            Logger3.logError("Failed to load selections to get last modified.", e);
        }

        long keyDateLastModified = (Long)getStateStore().getValue(lastupdate, 0L);

        long lastModified = Math.max(keyDateLastModified, Math.max(captureDetailsLastModified, selectionsLastModified));
        // With all three sources at 0 the current time is returned but not stored, so the next
        // call computes again.
        if (lastModified == 0L)
        {
            Logger3.logWarning("Failed to find last modified so making it NOW since this recording looks bad! (id: " + recordingId + ")");
            return currentTimeMillis();
        }

        getStateStore().setValue(lastmodifed, lastModified);
        getStateStore().save();

        return lastModified;
    }

    /**
     * A stored 0 marks the duration as not yet cached.
     */
    public long getDuration()
    {
        long value = (Long)getStateStore().getValue(duration, 0L);
        if (value == 0L)
        {
            try
            {
                long start = currentTimeMillis();

                ModSelections selections = ModSelections.getOrCreate(tmpDir, recordingId);

                try
                {
                    // The base duration comes from capture details; if they cannot be read it
                    // falls back to the audio duration when there is audio, otherwise to the video
                    // frames' duration.
                    value = new CaptureDetails(tmpDir, recordingId).getDurationMS();
                }
                catch (Exception e)
                {
                    if (ResampleAudioReader.hasAudio(tmpDir, recordingId))
                        value = ResampleAudioReader.getDuration(tmpDir, recordingId);
                    else
                        value = FrameReader2.getDurationInfo(tmpDir, recordingId).durationMS;
                }

                // Each selection's change is added to the base: 10000 ms with changes of -2000 and
                // +500 gives 8500 ms.
                for (int i = 0; i < selections.getSelections().size(); i++)
                    value += selections.getChange(i);

                Logger3.logInfo("Found duration for recording info: " + recordingId + " (took: " + (currentTimeMillis() - start) + "ms)");

                getStateStore().setValue(duration, value);
                getStateStore().save();
            }
            catch (Exception e)
            {
                Logger3.logError("Failed to get duration info for recording: " + recordingId, e);
            }
        }

        return value;
    }

    /**
     * Opens an edit controller on the modified media and reads the frame at index 0; commit runs
     * in finally, so it happens even when reading fails.
     */
    public BufferedImage getFirstFrame()
    {
        EditController controller = EditController.forContext(ModifiedMedia.open(tmpDir, recordingId));
        try
        {
            return (BufferedImage)FrameReader.readOnce((FrameSource2)controller.getVideoProvider().valueAt(0)).getImage();
        }
        finally
        {
            controller.commit();
        }
    }

    /**
     * The same file copyFromCloudRecording writes: the recording id with a ".jpeg" suffix in
     * tmpDir.
     */
    private File getThumbnailFile()
    {
        return tmpDir.getFileWithSuffix(recordingId, ".jpeg");
    }

    /**
     * A failure to delete is logged, not thrown.
     */
    public void deleteThumbnail()
    {
        try
        {
            Files.deleteIfExists(getThumbnailFile().toPath());
        }
        catch (IOException e)
        {
            Logger3.logError(e, "Failed to delete cached thumbnail file, \"%s\".", getThumbnailFile());
        }
    }

    /**
     * Uses the frame at marker index 0 with the normal staleness check.
     */
    public BufferedImage getThumbnail() throws IOException
    {
        return renderThumbnail(0, false);
    }

    /**
     * With forceRefresh the cached file is used whenever it exists. After writing a new file, and
     * after a failure when an older file exists, the method calls itself with forceRefresh true,
     * so the image is always read back from disk and scaled.
     */
    private BufferedImage renderThumbnail(int markerIndex, boolean forceRefresh) throws IOException
    {
        long captureDetailsLastModified = CaptureDetails.getLastModified(tmpDir, recordingId);
        long selectionsLastModified = ModSelections.lastModified2(tmpDir, recordingId);

        File thumbnail = getThumbnailFile();
        // regenerate when the cached thumbnail is missing or older than any of the recording's data
        if (!thumbnail.exists() || (!forceRefresh && (thumbnail.lastModified() <= captureDetailsLastModified ||
                thumbnail.lastModified() <= selectionsLastModified ||
                thumbnail.lastModified() <= CaptureAreaStore.lastModified(tmpDir, recordingId))))
        {
            EditController controller = EditController.forContext(ModifiedMedia.open(tmpDir, recordingId));
            try
            {
                // A recording counts as scripted when it has script sections or lasts exactly one
                // frame interval; a stored flag that disagrees is overwritten.
                boolean isScripted = !controller.getSelections().getScriptSections().isEmpty() ||
                        controller.getDuration() == AppConstants.frameIntervalMs;
                if (isScripted() != isScripted)
                {
                    Logger3.logInfo("Recording is marked with incorrect \"scripted\" state so fixing to current value: " + isScripted + " Recording: " + recordingId);
                    getStateStore().setValue(scripted, isScripted);
                }

                // Scripted with video needs an active section and a duration longer than one frame
                // interval.
                boolean isScriptedWithVideo = controller.getSelections().hasActiveSection() &&
                        controller.getDuration() > AppConstants.frameIntervalMs;
                if (isScriptedWithVideo() != isScriptedWithVideo)
                {
                    Logger3.logInfo("Recording is marked with incorrect \"scriptedWithVideo\" state so fixing to current value: " + isScriptedWithVideo + " Recording: " + recordingId);
                    getStateStore().setValue(scriptedWithVideo, isScriptedWithVideo);
                }

                // Caching the controller's duration and zeroing lastmodifed makes the next
                // getLastModified recompute the time from the files.
                getStateStore().setValue(duration, controller.getDuration());
                getStateStore().setValue(lastmodifed, 0L);
                getStateStore().save();

                BufferedImage image;
                // Reads back the flags just written, so the corrected values choose the image
                // source.
                if (isScripted() && !isScriptedWithVideo() && previewImageSource != null)
                    image = (BufferedImage)previewImageSource.get();
                else
                    image = (BufferedImage)FrameReader.readOnce((FrameSource2)controller.getVideoProvider().valueAt(markerIndex)).getImage();

                ByteArrayOutputStream thumbnailBuffer = new ByteArrayOutputStream();
                // Width is fixed at 200 and height keeps the aspect ratio, multiplying before
                // dividing to keep integer precision: a 1920x1080 frame gives 1080*200/1920 = 112,
                // so 200x112, which scaleThumbnail then returns unchanged.
                JpegImageWriter writer = new JpegImageWriter(thumbnailBuffer, 1f, new Dimension(200, image.getHeight() * 200 / image.getWidth()));
                writer.writeCompressed(image);
                writer.close();

                // The JPEG is encoded fully in memory before the file is opened, so an encoding
                // failure leaves the existing file untouched.
                byte[] writeData = thumbnailBuffer.toByteArray();

                try (FileOutputStream stream = new FileOutputStream(thumbnail, false))
                {
                    stream.write(writeData);
                }

                ModSelections.evict(tmpDir, recordingId);

                return renderThumbnail(markerIndex, true);
            }
            catch (Exception e)
            {
                // Only a first, unforced attempt falls back to a stale cached file; a forced
                // attempt, or one with no file, rethrows.
                if (thumbnail.exists() && !forceRefresh)
                {
                    Logger3.logError("We failed to get updated image but have a cached version so will try using that instead.", e);
                    return renderThumbnail(markerIndex, true);
                }

                throw e;
            }
            finally
            {
                // Commit runs on every path, including the recursive returns.
                controller.commit();
            }
        }

        // The cached file can have any size, for example one written by copyFromCloudRecording, so
        // it always goes through scaleThumbnail.
        return scaleThumbnail(ImageUtils.readImageFile(thumbnail));
    }

    /**
     * Returns the same image when it is already 200x112; otherwise draws it with bilinear
     * interpolation into a new ARGB image at the position and size from
     * ImageUtils.computeFitForSize, leaving uncovered pixels transparent.
     */
    public static BufferedImage scaleThumbnail(BufferedImage image)
    {
        int THUMBNAIL_WIDTH = 200;
        int THUMBNAIL_HEIGHT = 112;
        if (image.getWidth() == THUMBNAIL_WIDTH && image.getHeight() == THUMBNAIL_HEIGHT)
            return image;

        ScaledPosition fitSize = ImageUtils.computeFitForSize(image, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
        BufferedImage scaledImage = new BufferedImage(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scaledImage.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, fitSize.position.x, fitSize.position.y, fitSize.position.width, fitSize.position.height, null);
        graphics.dispose();

        return scaledImage;
    }

    /** Writes the values set so far to the store's file. */
    public void saveInfo()
    {
        getStateStore().save();
    }

    /**
     * Drops the cached store so the next access builds a new StateStore, losing values this
     * instance set in memory without saving.
     */
    public void reloadStateStore()
    {
        stateStore = null;
        getStateStore();
    }

    /**
     * Copies only keys flagged useInCommit that are present in the store, each as its
     * String.valueOf text under the constant's name; the store itself is not changed.
     */
    public void writeToCloudInfo(CloudRecordingInfo info)
    {
        StateStore store = getStateStore();

        for (StateValue key : StateValue.values())
        {
            if (!key.useInCommit || !store.contains(key))
                continue;

            info.setProperty(key.name(), String.valueOf(store.getValue(key)));
        }
    }

    /**
     * For each commit key, a present property is parsed by StateValue.parseValue and stored only
     * when it differs, and a missing property removes the key. Duration and createtime are then
     * taken from the info's own fields, and everything is saved once at the end.
     */
    @SuppressWarnings("unchecked")
    public void readFromCloudInfo(CloudRecordingInfo info)
    {
        StateStore store = getStateStore();
        for (StateValue key : StateValue.values())
        {
            if (!key.useInCommit)
                continue;

            String value = info.getProperty(key.name());
            if (value != null)
            {
                Serializable valueObj = key.parseValue(value);
                Serializable oldValueObj = (Serializable)store.getValue(key);
                if (oldValueObj == null || !oldValueObj.equals(valueObj))
                    store.setValue(key, valueObj);
            }
            else
            {
                store.remove(key);
            }
        }

        store.setValue(duration, info.getDuration());
        store.setValue(createtime, info.getCreated());
        store.save();
    }

    /**
     * Overwrites name, duration, createtime and lastmodifed from the cloud recording and saves,
     * then writes its thumbnail as the cached JPEG.
     */
    public void copyFromCloudRecording(CloudRecording recording)
    {
        StateStore store = getStateStore();

        store.setValue(name, recording.getName());
        store.setValue(duration, recording.getFileSize());
        store.setValue(createtime, recording.getLength());
        store.setValue(lastmodifed, recording.getModifiedTime());
        store.save();

        File thumbnail = tmpDir.getFileWithSuffix(recordingId, ".jpeg");
        try (OutputStream stream = new FileOutputStream(thumbnail, false))
        {
            ImageUtils.writeImage(stream, recording.getThumbnail(), "jpeg");
        }
        catch (Exception e)
        {
            Logger3.logError("Failed to save out preview image", e);

            // A partly written file is deleted so renderThumbnail regenerates the thumbnail
            // instead of reading it.
            if (!thumbnail.delete())
                Logger3.logInfo("Failed to remove preview jpeg after failing to write.");
        }
    }

    /**
     * Creates the store once per instance, backed by recordingId + ".pro" in tmpDir; every
     * accessor goes through here.
     */
    private StateStore getStateStore()
    {
        if (stateStore == null)
            stateStore = new StateStore(tmpDir, recordingId + ".pro", true);
        return stateStore;
    }
}
