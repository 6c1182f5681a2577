/*
 * Reports cloud backup usage events by requesting the server URL through DownloadUrl.download,
 * with the event type, install id, cloud id and size as query parameters, plus a duration for
 * additions. Each public report method funnels into sendUsage. When no server URL is set, nothing
 * is sent. Failures while building or sending the request are logged and not thrown to the caller.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Install;
import com.lorromex.common.Logger3;
import com.lorromex.common.UrlQueryUtils;

import java.util.Map;

public class UsageReporter {
    private String serverUrl;

    /**
     * Builds an instance with no server URL, so every report made from it returns without sending.
     */
    public static UsageReporter create() {
        return new UsageReporter(null);
    }

    public UsageReporter(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void reportAdded(String cloudId, long sizeInKB, long durationMs) {
        sendUsage("added", cloudId, sizeInKB, durationMs);
    }

    public void reportUploaded(String cloudId, long sizeInKB) {
        sendUsage("uploaded", cloudId, sizeInKB, 0);
    }

    public void reportRemoved(String cloudId, long sizeInKB) {
        sendUsage("removed", cloudId, sizeInKB, 0);
    }

    public void reportRestored(String cloudId, long sizeInKB) {
        sendUsage("restored", cloudId, sizeInKB, 0);
    }

    public void reportDownloaded(String cloudId, long sizeInKB) {
        sendUsage("downloaded", cloudId, sizeInKB, 0);
    }

    private void sendUsage(String type, String cloudId, long sizeInKB, long durationMs) {
        if (this.serverUrl == null) {
            return;
        }
        Map data = FormUtils.buildMap("type", type, "installId", Install.getInstallId(), "cloudId", cloudId, "sizeInKB", sizeInKB);
        // Only reportAdded passes a duration; the others pass 0, which leaves durationMS out.
        if (durationMs > 0) {
            data.put("durationMS", String.valueOf(durationMs));
        }
        try {
            // Joins with & when the URL already has a query, so a URL ending in ?x=1 becomes
            // ?x=1&type=…; otherwise it joins with ?.
            String url = serverUrl + (serverUrl.contains("?") ? "&" : "?") + UrlQueryUtils.buildQueryString(data);
            Logger3.info((Object) ("CLOUD USAGE report: " + url));
            DownloadUrl.download(url);
        } catch (Exception e) {
            Logger3.error("CLOUD USAGE failed to report.", e);
        }
    }
}
