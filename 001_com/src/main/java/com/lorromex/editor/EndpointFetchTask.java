/*
 * Background job that ProPageEndpoints.loadEndpoints starts when a ProPage session exists. It
 * fetches the session's publish endpoint list from the site and parses the comma-separated codes
 * under "default" in the JSON reply into PublishType values and a backups flag. It then publishes
 * them to the static fields of ProPageEndpoints and saves them in the editor prefs. Whatever
 * happens, the finally block marks the endpoints as loaded and runs the completion callback.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.common.SessionStore;
import com.lorromex.edit.publish.PublishType;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

final class EndpointFetchTask implements Runnable {

    final SessionStore session;
    final Runnable onComplete;

    EndpointFetchTask(SessionStore session, Runnable onComplete) {
        this.session = session;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {
        try {
            ProPageEndpoints.log.info("Requesting endpoints to show.");
            // replace binds to the query literal alone, before the concatenation, so only the
            // PROPAGE placeholder is rewritten and siteUrl is left as it is.
            String reply = DownloadUrl.fetch(
                    AppConstants.siteUrl + "/get_publish_endpoints?propagesession=PROPAGE"
                            .replace("PROPAGE", session.getSession())).trim();
            // An empty reply leaves the current publishTypes and backupsAllowed unchanged.
            if (reply.length() == 0) {
                ProPageEndpoints.log.warn("Got empty results from get_publish_endpoints.");
            } else {
                ProPageEndpoints.log.info("Got result: " + reply);

                JSONObject resultData = (JSONObject) JSONValue.parse(reply);
                Object def = resultData.get("default");
                // A reply without "default" keeps the old values and only logs its "error" entry.
                // A reply that is not a JSON object fails the cast and goes to the catch below.
                if (def == null) {
                    Object error = resultData.get("error");
                    Logger3.warn("Failed to request endpoints. (error: " + error + ")");
                } else {
                    String defVal = def.toString();  // listed for default
                    ProPageEndpoints.log.info("Got default end point list: \"" + defVal + "\"");

                    List newPublishTypes = new ArrayList();
                    boolean newBackupVal = false;
                    // Codes are split on commas with optional surrounding whitespace and compared
                    // case-insensitively, and unknown codes are skipped. For example, "s, y,br"
                    // gives somUpload, somChannelUpload and ytUpload, with backups allowed.
                    String[] defValParts = defVal.split("\\s*,\\s*");
                    for (String part : defValParts) {
                        if (part.equalsIgnoreCase("s")) {
                            newPublishTypes.add(PublishType.somUpload);
                            newPublishTypes.add(PublishType.somChannelUpload);
                        } else if (part.equalsIgnoreCase("g"))
                            newPublishTypes.add(PublishType.gdocsUpload);
                        else if (part.equalsIgnoreCase("d"))
                            newPublishTypes.add(PublishType.dropboxUpload);
                        else if (part.equalsIgnoreCase("v"))
                            newPublishTypes.add(PublishType.vimeoUpload);
                        else if (part.equalsIgnoreCase("y"))
                            newPublishTypes.add(PublishType.ytUpload);
                        else if (part.equalsIgnoreCase("f"))
                            newPublishTypes.add(PublishType.saveVideo);
                        else if (part.equalsIgnoreCase("br"))
                            newBackupVal = true;
                    }

                    // Both static fields are replaced before the prefs save, so a failed save is
                    // logged but the new values are already in use.
                    ProPageEndpoints.publishTypes = newPublishTypes;
                    ProPageEndpoints.backupsAllowed = newBackupVal;
                    Editor.getPrefs().setLocationProperty("ProPageEditPointsList", newPublishTypes).
                            setLocationProperty("ProPageBackupsAllowed", Boolean.valueOf(newBackupVal)).save();
                }
            }
        } catch (Exception e) {
            ProPageEndpoints.log.error("Failed to request endpoints.", e);
        } finally {
            // This is set in finally so that polling in ProPageEndpoints.getEndpoints stops even
            // after an error. onComplete runs on the thread that runs this task.
            ProPageEndpoints.endpointsLoaded = true;
            onComplete.run();
        }
    }
}
