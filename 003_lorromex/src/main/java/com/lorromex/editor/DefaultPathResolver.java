/*
 * Action lookup that resolves a path by opening the recording through ModdedRecording.openAndCache
 * with its flag set to true.
 */
package com.lorromex.editor;

import com.lorromex.CaptureResult;
import com.lorromex.modify.ActionLookup;
import com.lorromex.modify.ModdedRecording;

class DefaultPathResolver implements ActionLookup {
    @Override
    public CaptureResult findAction(String path) {
        return ModdedRecording.openAndCache(path, true);
    }

}
