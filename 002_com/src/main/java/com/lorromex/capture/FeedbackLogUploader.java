/*
 * Posts the application log to the site's feedbackLog path and reports the outcome to a script
 * callback. On success it sends "done" with the trimmed response body. An IOException is logged
 * and sends "error" instead.
 */
package com.lorromex.capture;

import com.lorromex.common.AppConstants;
import com.lorromex.common.HttpUtil;
import com.lorromex.common.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;

class FeedbackLogUploader implements Runnable {
    final CaptureApplet applet;
    final String id;

    FeedbackLogUploader(CaptureApplet applet, String id) {
        this.applet = applet;
        this.id = id;
    }

    public void run() {
        try {
            final ByteArrayOutputStream baos = new BufferStream(this, 1048576);

            Log.writeTo(baos);

            final String response = HttpUtil
                    .post(AppConstants.siteUrl + "/feedbackLog", Collections.emptyMap(), new ByteArrayInputStream(baos.toByteArray(), 0, baos.size()));

            applet.m_jsCallBack.call(id, new String[]{"done", response.trim()});
        } catch (IOException e) {
            Log.error(e);

            applet.m_jsCallBack.call(id, new String[]{"error"});
        }
    }
}
