/*
 * Checks a session against the site on the calling thread and reports the limits to the callback.
 * The response is expected as "maxSeconds,flag". An empty response, or a failed request, reports
 * -1 and inactive. A response that does not split into two fields falls back to the app's maximum
 * capture length and active.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;

/** Checks the validity of the SOM session for limits. */
class SessionCheckTask implements Runnable {
    final String session;
    final SessionResultCallback callback;
    final SomAccountManager owner;

    SessionCheckTask(
            final SomAccountManager owner, final String session, final SessionResultCallback callback) {
        this.owner = owner;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger3.info((Object) "SOM Session check starting.");

        // Starting from "" makes a failed download take the same path as an empty response.
        String checkSessionResponse = "";
        final long checkSessionTime = System.currentTimeMillis();

        try {
            final String checkUrl = AppConstants.siteUrl + "/user/checksession?s=" + this.session;
            checkSessionResponse = DownloadUrl.downloadString(checkUrl);
        } catch (Exception e) {
            Logger3.error("Failed to check som session!", e);
        }

        Logger3.info((Object) ("SOM Session result: " + checkSessionResponse + " (took: " + (System.currentTimeMillis() - checkSessionTime) + "ms)"));

        // With no response, the callback gets -1 with false.
        if (checkSessionResponse.length() == 0) {
            Logger3.info((Object) "SOM Session didn't checkout.");
            this.callback.onSessionResult(-1, false);
            return;
        }
        // These defaults apply only when the response does not have exactly two fields.
        String maximumCaptureLength = String.valueOf(AppConstants.maxCaptureSeconds);
        String subscriptionActive = "1";
        String[] split = checkSessionResponse.split(",");
        // "300,0" gives 300 seconds and an inactive subscription. "300" alone or "300,1,x" keeps
        // the defaults.
        if (split.length == 2) {
            maximumCaptureLength = split[0];
            subscriptionActive = split[1];
        } else {
            Logger3.info((Object) ("Failed to split check session: " + checkSessionResponse));
        }
        // Only "1" counts as active. A non-numeric first field such as "abc,1" throws
        // NumberFormatException here, and then the callback is not called.
        this.callback.onSessionResult(Integer.valueOf(maximumCaptureLength), subscriptionActive.equals("1"));
    }
}
