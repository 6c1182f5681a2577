/*
 * Uploads a PNG in two steps. requestUploadUrl posts the session and a file id to the site and
 * keeps the returned upload address and a derived public URL; uploadImage then sends the image
 * there with PUT and returns that URL. uploadImage clears the address after each upload, so every
 * call gets a fresh one.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressHandler;
import com.lorromex.common.SessionStore;
import com.lorromex.common.UniqueIdGenerator;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SomImageUpload {

    private String	session;
    private String	sessionType;
    private String	machineId	= String.valueOf(UniqueIdGenerator.nextId());
    private String	uploadUrl;
    private String	screenshotUrl;

    public SomImageUpload() {
        session = SomSession.getSession();
        sessionType = "userSession";

        SessionStore sessionStore = new SessionStore();
        // The user session is replaced by the stored session, with the "propageSession" parameter
        // key, when it is null, "1", empty, or of the type SessionStore checks for.
        if (session == null || session.equals("1") || session.length() == 0 || sessionStore.isSessionOfType(session)) {
            session = sessionStore.getSession();
            sessionType = "propageSession";
        }
        Logger3.info("Created SOMImageUpload with session: \"" + session + "\" (type: " + sessionType + " pp: " + sessionStore.getSession() + ")");

    }

    public String getSession() {
        return session;
    }

    public String getSessionType() {
        return sessionType;
    }

    public String uploadImage(final BufferedImage imageToUpload) {
        return uploadImage(imageToUpload, null);
    }

    public String uploadImage(final BufferedImage imageToUpload, final ProgressHandler options) {
        if (null == uploadUrl) {
            requestUploadUrl();
        }

        Map headers = new HashMap();
        headers.put("Content-Type", "image/png");
        headers.put("x-amz-acl", "public-read");
        headers.put("Host", "s3.amazonaws.com");
        headers.put("Cache-Control", "max-age=31536000");
        headers.put("Expires", "Fri, Dec 31 2049 00:00:00 GMT");

        DownloadUrl.send(uploadUrl, headers, new PngUploadWriter(this, imageToUpload, options), "PUT");

        uploadUrl = null;
        return screenshotUrl;
    }

    public String requestUploadUrl() {
        Map parameters = new HashMap();
        parameters.put(sessionType, session);
        // For example, machine id 42 and a random 7 give fileid "42-7"; the random part runs from
        // 0 to 99999.
        parameters.put("fileid", machineId + "-" + (int) (Math.random() * 100000));
        parameters.put("sslOk", "true");

        String response = DownloadUrl.post(AppConstants.siteUrl + "/screenshot/getuploadurl", Collections.EMPTY_MAP, parameters);
        // A reply that does not start with "http" throws RuntimeException("NOSESSION").
        if (!response.startsWith("http")) {
            throw new RuntimeException("NOSESSION");
        }

        uploadUrl = response;
        // Keeps the text before any query string, then the text after "/screenshot/". For
        // ".../screenshot/abc.png?x=1" the result is siteUrl + "/screenshots/abc.png". The reply
        // must contain "/screenshot/".
        screenshotUrl = AppConstants.siteUrl + "/screenshots/" + response.split("\\?")[0].split("/screenshot/")[1];
        return screenshotUrl;
    }
}
