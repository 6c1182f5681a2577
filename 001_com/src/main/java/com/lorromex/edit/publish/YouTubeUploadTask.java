/*
 * Holds the YouTube form values that YouTubeUploadStep sends. That step may rewrite the title
 * before sending it. The task supplies YouTubeUploadStep as its uploader, and after upload it
 * takes the video id from the uploader that the step created.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.UploadTarget;
import com.lorromex.common.TimeSpan;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.LocationObject;
import com.lorromex.youtube.YouTubeUploader;

/** An UploadPublisher specifically for YouTube. */
class YouTubeUploadTask extends UploadPublisher
{
    /**
     * Assigned by YouTubeUploadStep.startUpload, except on the quota path, and used by cancel and
     * finishUpload.
     */
    YouTubeUploader youTubeUploader;
    /**
     * YouTubeUploadStep may add or append an attribution line here before the upload starts.
     */
    protected String title;
    protected String description;
    protected String tags;
    protected String category;

    protected YouTubeUploadTask(String videoFile, FFmpegEncoder.Quality quality, String shareUrl, PublishType publishType, EditorDisplayProperties props, LocationObject currentLocation, long mouseOpacity, TimeSpan recordLength)
    {
        super(videoFile, quality, shareUrl, publishType, props, currentLocation, mouseOpacity, recordLength);
    }

    @Override
    protected UploadTarget createUploader()
    {
        return new YouTubeUploadStep(this);
    }

    @Override
    protected void finishUpload()
    {
        // The uploader must exist, which means startUpload passed the quota check and created it.
        videoId = youTubeUploader.getVideoId();
        publishTitle = getPublishName();
    }
}
