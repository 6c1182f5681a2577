/*
 * Builds and starts the form upload for a custom site from the task's display properties. Image
 * prefix entries become integer-keyed form data. The channel's title and description controls
 * become request parameters. The encoder's preview image, the HTTP method and the headers come
 * next, and then the file is sent to the configured URL. The uploader is stored on the task so
 * that cancel and the callback can reach the same run.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.UploadCallback;
import com.lorromex.UploadTarget;
import com.lorromex.capture.UploadScreencast;
import com.lorromex.common.FormUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Custom form-style uploading */
class CustomSiteUploadStep implements UploadTarget
{
    final CustomSiteUploadTask task;

    CustomSiteUploadStep(CustomSiteUploadTask customSiteUploadTask)
    {
        task = customSiteUploadTask;
    }

    @Override
    public void startUpload(File videoFile, UploadCallback callback)
    {
        List imgPrefixList = SOMChannel.SOMSiteUploadStateName.customUploadImgPrefix.getPropList(task.displayProperties);
        Map imgMap = new HashMap();
        // Each entry is parsed as parameters, and only its first key and value are used. Entries
        // that parse to nothing are skipped. A later entry with the same number replaces an
        // earlier one.
        for(String entry : (List<String>) imgPrefixList)
        {
            Map map = FormUtils.parseParams(entry);
            if(!map.isEmpty())
            {
                String key = (String)map.keySet().iterator().next();
                String value = (String)map.values().iterator().next();
                // The key must be numeric: "3=x" maps 3 to "x", while a non-numeric key throws
                // NumberFormatException.
                imgMap.put(Integer.valueOf(key), value);
            }
        }

        Map requestParamMap = new HashMap();
        // Title and description are added only when both the control and its value are non-null.
        if(task.channel.titleControl != null && task.channel.titleControl.getDragFrame() != null)
            requestParamMap.put("title", task.channel.titleControl.getDragFrame());
        if(task.channel.descriptionControl != null && task.channel.descriptionControl.getDragFrame() != null)
            requestParamMap.put("description", task.channel.descriptionControl.getDragFrame());
        task.siteUploader = new UploadScreencast();
        // An empty parameter map is passed as null rather than as an empty map.
        task.siteUploader.setRequestParams(requestParamMap.isEmpty() ? null : requestParamMap);
        task.siteUploader.setFormData(imgMap);
        task.siteUploader.setRequestUploadUrl(true);
        // The preview read here comes from the encoder, which CustomSiteUploadTask.createEncoder
        // forces to produce one.
        task.siteUploader.setImage(FFmpegEncoder.readPreview(task.location.getId()));
        // If no method is configured, "POST" is used.
        task.siteUploader.setMethod(SOMChannel.SOMSiteUploadStateName.customUploadMethod.getPropOrDefault(task.displayProperties, "POST"));
        task.siteUploader.setHeaders(SOMChannel.SOMSiteUploadStateName.customUploadHeaderPrefix.getPropList(task.displayProperties));
        String uploadUrl = SOMChannel.SOMSiteUploadStateName.customUploadUrl.getProp(task.displayProperties);
        // The wrapper callback gets this step so it can write the success link back into the task.
        task.siteUploader.upload(uploadUrl, videoFile, new CustomSiteUploadCallback(this, callback));
    }

    @Override
    public void cancel()
    {
        // The null check covers cancel being called before startUpload has created the uploader.
        if(task.siteUploader != null)
            task.siteUploader.stop();
    }

}
