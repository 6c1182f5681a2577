/*
 * Obtains and updates short upload links on the site. getUploadLink fetches a link for an id once
 * and caches it, using the link type and name stored earlier with putPair. Progress and title
 * updates for a cached id become site URLs and run on a non-daemon task queue. An update carrying
 * a user removes the id from both maps once it has been sent.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppLog;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Pair;
import com.lorromex.common.TaskQueue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadLinkService {
    /**
     * Cached link per id; ids without an entry get no progress or title updates.
     */
    static Map uploadLinksById = new ConcurrentHashMap();
    static Map pairsById = new ConcurrentHashMap();
    private static TaskQueue queue = new TaskQueue("UploadLinkService");
    /**
     * This is shared by every id, so the five-second throttle applies to the whole service, not to
     * each link.
     */
    private static long lastUpdateMillis = 0L;

    static {
        queue.setDaemon(false);
    }

    public static void putPair(String id, String linkType, String name) {
        pairsById.put(id, new Pair(linkType, name));
    }

    public static String getUploadLink(String id) {
        String link = fetchUploadLink(id);
        return toShortUrl(link);
    }

    public static void queueProgressUpdate(String id, int progress, String user) {
        String link = (String)uploadLinksById.get(id);
        if(link == null) {
            return;
        }

        // Intermediate progress updates are sent at most once every five seconds.
        if(user == null && progress > 0 && System.currentTimeMillis() - lastUpdateMillis < 5000L) {
            return;
        }

        lastUpdateMillis = System.currentTimeMillis();
        String url = AppConstants.siteUrl + "/uploadlink/getuploadlink?id=" + link + "&p=" + progress;
        if(user != null) {
            url = url + "&u=" + user;
        }

        AppLog.info((Object) ("UPLOADLINK - Queing update call: " + url + " (id: " + id + ")"));
        queue.submit(new UploadLinkUpdateTask(url, user, id));
    }

    public static void queueTitleUpdate(String id, String title) {
        try {
            String link = (String)uploadLinksById.get(id);
            if(link == null) {
                return;
            }

            String url = AppConstants.siteUrl + "/uploadlink/getuploadlink?id=" + link + "&t=" + URLEncoder.encode(title, "UTF-8");
            AppLog.info((Object) ("UPLOADLINK - Queing update title call: " + url + " (id: " + id + ")"));
            queue.submit(new UploadLinkTitleTask(url));
        } catch (Exception e) {
            AppLog.error("UPLOADLINK - Failed to quque update title", e);
        }

    }

    private static String fetchUploadLink(String id) {
        String url;
        // An id without a cached link fetches one from the site; if no pair was stored, unknown is
        // used for both type and name.
        if(uploadLinksById.containsKey(id)) {
            url = (String)uploadLinksById.get(id);
            return url;
        } else {
            Pair pair = (Pair)pairsById.get(id);
            if(pair == null) {
                pair = new Pair("unknown", "unknown");
            }

            String encodedName = "unknown";

            // If UTF-8 encoding is unavailable, the name stays unknown.
            try {
                encodedName = URLEncoder.encode((String)pair.getSecond(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            url = AppConstants.siteUrl + "/uploadlink/getuploadlink?t=" + (String)pair.getFirst() + "&n=" + encodedName;
            if(SomSession.getSession() != null) {
                url = url + "&s=" + SomSession.getSession();
            }

            // The fetched reply is cached as-is and reused by later progress and title calls.
            String link = DownloadUrl.fetch(url);
            uploadLinksById.put(id, link);
            AppLog.info((Object) ("UPLOADLINK - Got upload link: " + link + " (id: " + id + ")"));
            return link;
        }
    }

    /**
     * Prefixes the link with the app.shortLinkUrl system property, falling back to a built-in base
     * address.
     */
    private static String toShortUrl(String link) {
        return System.getProperty("app.shortLinkUrl", "http://shortlinks.example/") + link;
    }
}
