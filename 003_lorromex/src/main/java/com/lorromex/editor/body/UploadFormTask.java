/*
 * Submits a filled upload form, to a custom uploader when one is set or otherwise by HTTP POST to
 * the section's postFormUrl. The reply decides whether to show a status page and stop or to
 * continue. Continuing with optionOne off pulls the title from the form, saves the mouse cursor,
 * halo, clicks and caption settings, and starts the upload. The task then ends by showing
 * recordings (optionTwo) or going back, with an optional flush (optionThree).
 */
package com.lorromex.editor.body;

import com.lorromex.CustomUploaderService;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.HtmlPanes;
import com.lorromex.common.HttpClient;
import com.lorromex.common.Logger;
import com.lorromex.editor.EditorManager;

import java.io.ByteArrayInputStream;

class UploadFormTask implements Runnable {
  final SubmitHandler owner;

  final String formBody;

  final String errorUrl;

  UploadFormTask(SubmitHandler owner,
      String formBody, String errorUrl) {
    this.owner = owner;
    this.formBody = formBody;
    this.errorUrl = errorUrl;
  }

  @Override
  public void run() {
    try {
      String submit = null;
      
      if (owner.upload.customUploader != null) {
        // The current time in milliseconds becomes the upload id that selects the custom uploader.
        owner.upload.body.uploadId = "" + System.currentTimeMillis();
        
        Logger.info((Object) ("Submitting upload form to custom uploader for id: "+owner.upload.body.uploadId));
        submit = CustomUploaderService.getCustomUploader(owner.upload.body.uploadId)
            .submit(HtmlPanes.parseForm(formBody), CustomUploaderService.getLogger());
        // A non-null reply is shown as a status page under urlPrefix and ends the task; a null
        // reply continues.
        if (submit != null) {
          owner.upload.body.showStatus(owner.upload.urlPrefix+submit);
          return;
        }
        
      } else {
        String url = owner.upload.body.settings.getString(owner.upload.body.section, "postFormUrl");
        Logger.info((Object) ("Posting upload form to: " + url));
        submit = HttpClient.post(url,
            java.util.Collections.emptyMap(),
            new ByteArrayInputStream(formBody.getBytes()));
        // A non-empty reply that does not start with "http" is shown as a status page, so
        // "done.html" shows urlPrefix + "done.html". An empty reply or one starting "http"
        // continues, and a null reply throws into the error path.
        if (submit.trim().length() > 0 && !submit.startsWith("http")) {
          owner.upload.body.showStatus(owner.upload.urlPrefix+submit);
          return;
        }
      }
    } catch (Exception e) {
      // Any failure in either submit path shows errorUrl and skips the upload and navigation.
      Logger.error("Failed to post upload form.", e);
      owner.upload.body.showStatus(errorUrl);
      return;
    }
    
    if (!owner.optionOne) {
      try {
        // got title
        for (String nv : formBody.split("&")) {
          // The name match ignores case. An empty value leaves no element at index 1, and the
          // catch below drops that exception.
          if (nv.toLowerCase().startsWith("title=")) {
            owner.upload.body.uploadTitle = java.net.URLDecoder.decode(nv.split("=")[1], "UTF-8");
          }
        }
      } catch (Exception ignore) {}
      
      // The settings are read from the current global applet and copied onto the output's own
      // applet params.
      CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();
      // save show mouse cursor and mouse halo to this output's properties
      owner.upload.applet.setParam(AppletParamNames.showMouse,
          String.valueOf(applet.isShowMouse()));
      owner.upload.applet.setParam(AppletParamNames.showHalo,
          String.valueOf(applet.isShowHalo()));
      owner.upload.applet.setParam(AppletParamNames.showClicks,
          String.valueOf(applet.isShowClicks()));
      
      // save by id
      EditorManager.getSettings().value(owner.upload.body.bodyId+".show_mouse_cursor",
          Boolean.valueOf(applet.isShowMouse()));
      EditorManager.getSettings().value(owner.upload.body.bodyId+".show_mouse_halo",
          Boolean.valueOf(applet.isShowHalo()));
      EditorManager.getSettings().value(owner.upload.body.bodyId+".show_mouse_clicks",
          Boolean.valueOf(applet.isShowClicks()));
      EditorManager.getSettings().save();
            
      // A caption name is stored only when one exists.
      if (applet.getCaptionsName() != null) {
        owner.upload.applet.setParam(AppletParamNames.captionName,
            applet.getCaptionsName());
      }
      
      owner.upload.body.startUpload(owner.upload.applet);
    }
    
    // Like a form-less upload: the recordings list when asked, else back, with a refresh of the
    // tasks when asked.
    if (owner.optionTwo) {
      EditorManager.showRecordings();
    } else {
      EditorManager.goBack();
      if (owner.optionThree) {
        EditorManager.runOnEventThread(new FlushRunnable(this));
      }
    }
  }
}
