/*
 * Prepares and launches an upload for the upload body. It sets the upload title from the default
 * target name, optionally fetches extra parameters from a configured URL whose host must belong to
 * the partner site, and applies each "name = value" line to the applet parameters. It then opens
 * an optional pre-upload URL and starts the upload unless a form must come first. Finally it
 * either registers a form handler or moves to the recordings list or back. Early returns on URL,
 * fetch or parse problems leave the upload unstarted, with a status message shown for fetch and
 * parse failures.
 */
package com.lorromex.editor.body;

import com.lorromex.FileNamer;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.HttpClient;
import com.lorromex.common.Logger;
import com.lorromex.editor.ParamReader;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.EventRouterRegistry;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

class UploadStarter implements Runnable {
  final ParamReader applet;
  final String customUploader;
  final String urlPrefix;
  final String hint;
  final UploadBody body;
  
  UploadStarter(UploadBody upload, ParamReader a, String c, String l, String h) {
    this.body = upload;
    applet = a;
    customUploader = c;
    urlPrefix = l;
    hint = h;
  }

  public void run() {
    try {
      // Set the target name based on params
      FileNamer namer = new FileNamer(body.captureId);
      body.uploadTitle = namer.forName(body.displayProperties.getRequiredString(body.bodyName, "task.defaultTarget"));
      // Let's see if we need to modify params before uploading by requesting a URL
      String requestUrl = body.displayProperties.getString(body.bodyName, "requestParamsUrl");
      // Without a requestParamsUrl setting, the parameter step is skipped entirely.
      if (requestUrl != null && requestUrl.length() > 0) {
        String requestParamsError = body.displayProperties.getRequiredString(body.bodyName, "html.error.requestingParams");
        String emptyParams = body.displayProperties.getRequiredString(body.bodyName, "html.emptyParams");
        // Validate URL is from right domain
        String partnerSite = applet.getParam(AppletParamNames.partnerSite);
        try {
          URL url = new URL(requestUrl);
          String host = url.getHost();
          // A host outside the partner site stops the upload with only a logged warning and no
          // status message.
          if (!isHostOf(host, partnerSite)) {
            Logger.warn("requestParamsUrl isn't for partnerSite: " + partnerSite);
            return;
          }
        } catch (MalformedURLException e) {
          Logger.warn("Failed to get url for requestParamsUrl: " + partnerSite);
          return;
        }
        String rawResponse = "";
        try {
          Logger.info((Object) ("Requesting params from: " + requestUrl));
          rawResponse = HttpClient.get(requestUrl);
        } catch (Exception e) {
          Logger.error(e);
          body.showStatus(requestParamsError);
          return;
        }
        // An empty response is treated as a refusal and stops the upload.
        if (rawResponse.length() == 0) {
          Logger.info((Object) "Received no params so rejecting upload.");
          body.showStatus(emptyParams);
          return;
        } else {
          Logger.info((Object) ("Got params: " + rawResponse));
        }
        try {
          BufferedReader reader = new BufferedReader(new StringReader(rawResponse));
          String line;
          while ((line = reader.readLine()) != null) {
            // Splits at the first equals sign and trims the spaces around it, so "title = My clip"
            // gives title and "My clip"; a line without an equals sign is skipped.
            String[] parts = line.split("\\s*=\\s*", 2);
            if (parts.length != 2) {
              Logger.info((Object) ("Ignoring line since can't split parts for params: " + line));
              continue;
            }
            // An unknown name makes valueOf throw, which ends the parsing with the error status;
            // lines applied before it stay set.
            applet.setParam(AppletParamNames.valueOf(parts[0]), parts[1]);
          }
        } catch (Exception e) {
          Logger.error(e);
          body.showStatus(requestParamsError);
          return;
        }
      }

      Logger.info((Object) "Starting Upload Applet");
      // Defaults are: tasks shown, recordings and form not shown, and the upload started before
      // the form.
      boolean showTasks = body.displayProperties.getBoolean(body.bodyName, "showTasks", true);
      boolean showRecordings = body.displayProperties.getBoolean(body.bodyName, "showRecordings", false);
      boolean showForm = body.displayProperties.getBoolean(body.bodyName, "showForm", false);
      boolean startUploadBeforeForm = body.displayProperties.getBoolean(body.bodyName, "startUploadBeforeForm", true);

      String before = applet.getParam(AppletParamNames.uploadPostLaunchUrlBefore);
      if (before != null) {
        body.launchUrl(applet, before);
      }

      // If we have a form, don't start the upload yet unless told to
      boolean startedUpload = !showForm || startUploadBeforeForm;
      if (startedUpload) {
        body.startUpload(applet);
      }

      if (showForm) {
        EventRouterRegistry.register("uploadPostForm", new SubmitHandler(this, startedUpload, showRecordings, showTasks));
      } else {
        if (showRecordings) {
          EditorManager.showRecordings();
        } else {
          EditorManager.goBack();
          if (showTasks) {
            EditorManager.runOnEventThread(new UploadTasksOpener(this));
          }
        }
      }
    } catch (Exception e) {
      Logger.error("Failed to start upload in UploadBody.", e);
      EventQueue.invokeLater(new UploadFailureRunnable(this));
    }
  }

  /**
   * A site starting with a dot matches any host ending with it, so ".b.c" matches "a.b.c" but not
   * "b.c"; otherwise the host must equal the site or end with a dot plus the site, so "b.c"
   * matches "b.c" and "a.b.c" but not "ab.c".
   */
  private static boolean isHostOf(String host, String site) {
    if (site.startsWith(".")) {
      return host.endsWith(site);
    }
    return host.equals(site) || host.endsWith("." + site);
  }
}
