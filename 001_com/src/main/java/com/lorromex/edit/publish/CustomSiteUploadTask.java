/*
 * Publishes to a custom endpoint configured through display properties. It scales the recording
 * down to a configured width, forces the encoder to make a preview image, and hands the upload to
 * CustomSiteUploadStep. That step stores the uploader in siteUploader, and its callback stores the
 * returned link in url. finishUpload and getExtraInfo both report that url, which is null when no
 * link came back.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.UploadTarget;
import com.lorromex.capture.UploadScreencast;
import com.lorromex.common.Logger3;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.encoder.Encoder;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.LocationObject;

import java.awt.Dimension;

/** An UploadPublisher that uploads to a configured custom endpoint. */
class CustomSiteUploadTask extends UploadPublisher
{
    final SOMChannel channel;
    /**
     * Set by CustomSiteUploadStep.startUpload and used there by cancel.
     */
    UploadScreencast siteUploader;
    /**
     * Written by CustomSiteUploadCallback on success, only when the success response starts with
     * "http".
     */
    String url;

    CustomSiteUploadTask(SOMChannel somChannel, String videoFile, FFmpegEncoder.Quality quality, String shareUrl, PublishType publishType, EditorDisplayProperties props, LocationObject currentLocation, long mouseOpacity, TimeSpan recordLength)
    {
        super(videoFile, quality, shareUrl, publishType, props, currentLocation, mouseOpacity, recordLength);
        channel = somChannel;
    }

    @Override
    protected Dimension getRecordSize()
    {
        String s = SOMChannel.SOMSiteUploadStateName.customUploadWidth.getProp(displayProperties);
        if(s == null)
            return super.getRecordSize();
        // The width property must be numeric, or Integer.valueOf throws NumberFormatException.
        int i = Integer.valueOf(s).intValue();
        // Recordings already at or below the target width are never scaled up.
        if(recordSize.width <= i)
            return recordSize;
        // Height keeps the aspect ratio using integer division. With a width of 640 and a
        // recording of 1366x768, 768*640/1366 gives 359, which is odd and becomes 360.
        Dimension dimension = new Dimension(i, (recordSize.height * i) / recordSize.width);
        if(dimension.height % 2 != 0)
            dimension.height++;
        Logger3.info((Object) ("Custom upload will resize: " + recordSize + " -> " + dimension));
        return dimension;
    }

    @Override
    protected Encoder createEncoder()
    {
        // The cast requires the inherited encoder to be an FFmpegEncoder, or it throws
        // ClassCastException.
        FFmpegEncoder encoder = (FFmpegEncoder)super.createEncoder();
        // Every encoder this task creates makes the preview image that the upload sends.
        encoder.setPreviewEnabled(true);
        return encoder;
    }

    @Override
    protected UploadTarget createUploader()
    {
        return new CustomSiteUploadStep(this);
    }

    @Override
    protected void finishUpload()
    {
        // The video id is the link fetched after upload, or null if none was obtained.
        videoId = url;
        publishTitle = getPublishName();
    }

    @Override
    public String getExtraInfo()
    {
        return url;
    }
}
