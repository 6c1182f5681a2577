/*
 * Opens a section's capture result through the static ActionLookup once setProvider has set one.
 * Until then it builds a FileCaptureResult from the media info read for the section name.
 */
package com.lorromex.modify;

import com.lorromex.CaptureResult;
import com.lorromex.MediaInfo;
import com.lorromex.TransitionEntry;

public class AudioSourceRegistry {
    private static ActionLookup provider;

    public static void setProvider(ActionLookup instance) {
        provider = instance;
    }

    public static CaptureResult openAudio(String sectionName) {
        if (provider != null) {
            return provider.findAction(sectionName);
        }
        MediaInfo info = TransitionEntry.readInfo(sectionName);
        return new FileCaptureResult(sectionName, info);
    }
}
