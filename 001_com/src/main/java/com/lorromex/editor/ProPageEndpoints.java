package com.lorromex.editor;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger2;
import com.lorromex.common.SessionStore;
import com.lorromex.common.ThreadUtils;
import com.lorromex.edit.publish.PublishType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * For providing propagesession user set publish endpoints.
 */
public class ProPageEndpoints {

    // s - som upload
    // g - google docs upload
    // d - dropbox upload
    // v - vimeo upload
    // y - youtube upload
    // f - save mp4
    // br - allow backup recording

    static Logger2 log = new Logger2("PP ENDPOINTS");
    /**
     * A raw list of PublishType. It is only replaced as a whole, never edited in place, and
     * getEndpoints hands out copies.
     */
    static volatile List publishTypes;
    static boolean backupsAllowed = false;
    /**
     * Set once the first load finishes, whether it succeeds or fails, and never reset.
     */
    static volatile boolean endpointsLoaded = false;

    static {
        // Starts from the saved values. With nothing saved, every PublishType is allowed and
        // backups are off.
        publishTypes = (List) Editor.getPrefs().getLocationProperty(
                "ProPageEditPointsList",
                new ArrayList(Arrays.asList(PublishType.values())));
        backupsAllowed = (Boolean) Editor.getPrefs().getLocationProperty(
                "ProPageBackupsAllowed",
                Boolean.valueOf(false));
    }

    /**
     * onComplete runs on the calling thread when there is no session. Otherwise it runs on the
     * CheckPPEndPoints thread, even if the fetch fails.
     */
    public static void loadEndpoints(Runnable onComplete) {
        SessionStore session = new SessionStore();
        if (!session.hasSession()) {
            log.info("Not using a ProPage so using full publish list");
            // No session means every publish type is allowed; backupsAllowed keeps its loaded
            // value.
            publishTypes = new ArrayList(Arrays.asList(PublishType.values()));
            endpointsLoaded = true;
            onComplete.run();
        } else {
            ThreadUtils.startThread("CheckPPEndPoints", new EndpointFetchTask(session, onComplete));
        }
    }

    /**
     * Returns the last loaded end points, waiting briefly for the first load if needed.  Use 'loadEndpoints'
     * with a callback if the first load needs to include the results.
     */
    public static PublishEndpoints getEndpoints() {
        // Waits only on a first run with nothing saved and DownloadUrl available. That is four 500
        // ms sleeps, at most about 2 seconds, ending early once loaded, and it blocks the caller.
        if (!endpointsLoaded &&
                Editor.getPrefs().getValue("ProPageEditPointsList") == null &&
                DownloadUrl.isAvailable()) {
            log.info("Waiting a few seconds to get propage end points before returning first results.");
            long start = System.currentTimeMillis();
            int waits = 4;  // wait a max of 2 seconds
            while (waits-- > 0 && !endpointsLoaded)
                ThreadUtils.sleepQuietly(500L);
            log.info("Continuing with results done: " + endpointsLoaded + "(took: " + (System.currentTimeMillis() - start) + ")");
        }
        // The copy keeps this set fixed across later loads, but backupsAllowed is still read live.
        return new PublishEndpointSet(new ArrayList(publishTypes));
    }

}
