package com.lorromex.editor.body;

import com.lorromex.RecordingInfo;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.HttpUtil;
import com.lorromex.common.Log;
import com.lorromex.editor.ParamReader;
import com.lorromex.editor.EditorController;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

class UploadWorker implements Runnable {
  UploadWorker(UploadBody body, final ParamReader settings, final String id, final String folder){
    this.body=body;
    this.sink=settings;
    this.source=id;
    this.extra=folder;
  }

  final UploadBody body;
  final ParamReader sink;
  final String source;
  final String extra;

  public void run() {

    try {

      body.uploadTitle = new RecordingInfo(body.captureId).getNameOrDefault(body.settings.getString(body.section, "task.defaultTarget"));

      final String requestParamsUrl = body.settings.getOptional(body.section, "requestParamsUrl");
      if (requestParamsUrl != null && requestParamsUrl.length() > 0) {
        final String requestingParams = body.settings.getString(body.section, "html.error.requestingParams");
        final String emptyParams = body.settings.getString(body.section, "html.emptyParams");

        // Make sure the params url belongs to the partner site


        String partnerSite=sink.getParam(AppletParamNames.partnerSite);
        try{
          URL url = new URL(requestParamsUrl);
          if(!url.getHost().endsWith(partnerSite)){
            Log.warn("requestParamsUrl isn't for partnerSite: " + partnerSite);
            return;
          }
        } catch(MalformedURLException e){
          Log.warn("Failed to get url for requestParamsUrl: " + partnerSite);
          return;
        }

        String params;
        try {
          Log.info("Requesting params from: " + requestParamsUrl);
          params = HttpUtil.fetch(requestParamsUrl);
        } catch (Exception e) {
          Log.error(e);
          body.showStatus(requestingParams);
          return;
        }

        if (params.length() == 0) {
          Log.info("Received no params so rejecting upload.");
          body.showStatus(emptyParams);
          return;
        } else {
          Log.info("Got params: " + params);
        }

        try {
          BufferedReader reader = new BufferedReader(new StringReader(params));

          for (String line; (line = reader.readLine()) != null; ) {
            String[] parts = line.split("\\s*=\\s*", 2);
            if (parts.length != 2) {
              Log.info("Ignoring line since can't split parts for params: " + line);
              continue;
            }
            sink.setParam(AppletParamNames.valueOf(parts[0]), parts[1]);
          }

        } catch (Exception e) {
          Log.error(e);
          body.showStatus(requestingParams);
          return;
        }
      }

      Log.info("Starting Upload Applet");
      boolean showTasks = body.settings.getBoolean(body.section, "showTasks", true);
      boolean showForm = body.settings.getBoolean(body.section,"showForm", false);
      boolean startBefore = body.settings.getBoolean(body.section, "startUploadBeforeForm", true);

      String beforeUrl = sink.getParam(AppletParamNames.uploadPostLaunchUrlBefore);
      if(beforeUrl != null){
        body.launchUrl(sink, beforeUrl);
      }

      boolean startUpload = !showForm || startBefore;
      if (startUpload){
        body.startUpload(sink);
      }

      if (showForm) {
        String urlTemplate = body.settings.getString(body.section, "postFormUrl");
        EditorController.registerStateHandler("uploadPostForm", new SubmitStatusListener(this, urlTemplate, startUpload, showTasks));

      } else {
        EditorController.goBack();
        if(showTasks)EditorController.runLater(new PanelRefreshRunnable(this));
      }

    } catch (Exception e) {
      Log.error("Failed to start upload in UploadBody.", e);
      EventQueue.invokeLater(new ErrorDisplayTask(this));
    }
  }
}
