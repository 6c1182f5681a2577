/*
 * Holds the Vimeo form values that VimeoUploadStep reads when the upload starts. It supplies that
 * step as the uploader. After upload, it takes the video id from the URI reported by the uploader
 * created in the step.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.VimeoUpload;
import com.lorromex.UploadTarget;
import com.lorromex.common.TimeSpan;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.LocationObject;

/** An UploadPublisher specifically for Vimeo. */
class VimeoUploadTask extends UploadPublisher
{
    /**
     * Assigned by VimeoUploadStep.startUpload and read again by cancel and finishUpload.
     */
    VimeoUpload vimeoUploader;
    /**
     * When this is password, a non-empty password field is sent together with it.
     */
    com.lorromex.edit.publish.Vimeo.VimeoPrivacy privacy;
    /**
     * Sent only when privacy is password and this is non-empty.
     */
    String password;
    String title;
    String description;
    String tags;

    protected VimeoUploadTask(String videoFile, FFmpegEncoder.Quality quality, String shareUrl, PublishType publishType, EditorDisplayProperties props, LocationObject currentLocation, long mouseOpacity, TimeSpan recordLength)
    {
        super(videoFile, quality, shareUrl, publishType, props, currentLocation, mouseOpacity, recordLength);
    }

    @Override
    protected UploadTarget createUploader()
    {
        return new VimeoUploadStep(this);
    }

    @Override
    protected void finishUpload()
    {
        // The id comes from the uploader of the latest run, which startUpload must have created.
        videoId = vimeoUploader.getVideoUri();
        publishTitle = getPublishName();
    }
}
