/*
 * Receives the progress and completion of a screenshot upload, then tells the site the screenshot
 * is ready. On completion it removes the temp JPEG, posts the ready form with a password hash
 * built from the share URL, and turns the reply into a view URL for the listener. Progress is
 * passed straight through to the listener.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks an uploaded screenshot as ready once its upload has finished.
 */
class ScreenshotReadyCallback implements UploadCallback{

    final UploadListener listener;
    final String password;
    final String session;
    final int searchable;
    final ScreencastUploader uploader;

    ScreenshotReadyCallback(ScreencastUploader screencastUploader, UploadListener listener, String password, String session, int searchable) {
        uploader = screencastUploader;
        this.listener = listener;
        this.password = password;
        this.session = session;
        this.searchable = searchable;
    }

    @Override
    public void onProgress(int i) {
        listener.onProgress(i);
    }

    @Override
    public void onFinished(boolean completed) {
        // The size is read before the file is deleted, because a deleted file reports length 0.
        long encodedSize = uploader.tmpScreenshotFile.length();

        if (!uploader.tmpScreenshotFile.delete()) {
            com.lorromex.common.Logger3.warn("Failed to clean up tmp file for screenshot upload: "+ uploader.tmpScreenshotFile);
        }

        // The temp file is removed even when the upload did not complete.
        if (!completed) {
            listener.onError(new Exception("upload incomplete."));
            return;
        }
        try {
            //The hash code for the password....
            String hashPw = "";
            if (password != null && password.length() > 0) {
                // The value "authenticated" is sent as it is; any other non-empty password is
                // hashed together with the share URL, and an empty or null one sends "".
                if (password.equals("authenticated")) {
                    hashPw = password;
                } else {
                    hashPw = com.lorromex.common.HashUtil.hashString(password + uploader.getShareUrl());
                }
            }

            Map ready = new HashMap();
            ready.put("session", session);
            ready.put("sc", uploader.getShareUrl());
            ready.put("pw", hashPw);
            ready.put("searchable", String.valueOf(searchable));
            ready.put("noteable", "0");
            ready.put("commentable", "0");
            ready.put("screenshot", "1");
            ready.put("ua", AppConstants.systemInfo);

            String result = DownloadUrl.postForm(AppConstants.siteUrl + "/screencast/ready", new HashMap(), ready);
            com.lorromex.common.Logger3.info("Got ready result for screenshot: " + result);

            // The text after the first colon is the redirect: the reply {"redirect":"/abc"} gives
            // /abc. A reply without a colon throws here and ends up in onError.
            String redirect = result.split(":", 2)[1];
            redirect = redirect.replace("\"", "").replace("}", "");
            // A non-empty value that is neither a path nor starting with "http" is an error
            // message; one that mentions "session" becomes BadSessionException.
            if (redirect.length() > 0 && !redirect.startsWith("/") && !redirect.startsWith("http")) {
                if (redirect.contains("session")) {
                    com.lorromex.common.Logger3.warn("Failed to send ready request for screencast: "+ redirect);
                    throw new BadSessionException();
                }
                throw new RuntimeException("Failed to mark ready: " + redirect);
            }

            redirect = redirect.length() > 0 ? redirect : null;
            String viewUrl = AppConstants.siteUrl +"/i/"+ uploader.getShareUrl();
            if (redirect != null) {
                // A path is placed under the site's /u prefix, and a full URL is used as it is;
                // with no redirect the view URL is /i/ followed by the share URL.
                viewUrl = redirect.startsWith("/") ? AppConstants.siteUrl+"/u"+ redirect : redirect;
            }
            listener.onComplete(viewUrl, encodedSize);
        } catch (Exception e) {
            listener.onError(e);
        }

    }
}
