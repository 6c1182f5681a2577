/*
 * Lists a capture's stored mods to a ModListener. After pruning missing selections, it walks them
 * in order, reads each one's settings under its index key, and reports the type, start, length, a
 * size string, the trim offset and the hidden flag. onComplete(true) follows the last mod. Any
 * Exception is logged and ends with onComplete(false); onMod calls already made are not undone.
 */
package com.lorromex.modify.task;

import com.lorromex.modify.ModSelections;
import com.lorromex.common.Log;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSettingsReader;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.TransitionModifier;

import java.awt.Dimension;
import java.util.List;

/**
 * Reads and returns the collection of selections for the given capture via the listener.
 */
public class ModListTask implements Runnable {

    private String captureName;
    private ModListener listener;

    public ModListTask(String captureName, ModListener listener) {
        this.captureName = captureName;
        this.listener = listener;
    }

    public void run() {
        try {
            SelectionStore modSession = new SelectionStore(captureName);

            // Remove any missing selections
            //
            modSession.removeMissingMods();

            // Go through the selections one by one
            //
            int index = 0;
            // index advances in step with list order, so each key matches the selection's position
            // in the store.
            for (ModSelections.Selection mod : (List<ModSelections.Selection>) modSession.getSelections()) {
                String details = "";

                // Get additional details
                ModSettingsReader settings = mod.getType().getSettings();
                String modKey = modSession.indexKey(index);
                long processedLenMS = settings.getLongSetting(modKey);
                // By default the size string is the processed length in decimal, for example
                // "1500".
                String sizeStr = String.valueOf(processedLenMS);

                // Size override
                //
                Dimension size = settings.getDimension(modKey);
                // A stored dimension replaces it as width x height, for example "1280x720".
                if (size != null) {
                    sizeStr = size.width + "x" + size.height;
                }
                
                // Get start time and length
                //
                long modStartMS = mod.getStartMS();
                long modLenMS = mod.getLenMS();

                // Types that extend length add the processed length; a length of 4000 plus 1500
                // reports 5500.
                if (mod.getType().extendsLength()) {
                    modLenMS += processedLenMS;
                }

                // Trim offset
                //
                long trimOffsetMS = settings.getTimeSetting(modKey);

                // Type (infer subtype if possible)
                //
                String modType = mod.getType().name();
                // Transitions get a subtype suffix read under the same key.
                if (modType.equals("transition")) {
                    modType += "." + TransitionModifier.getLabel(modKey);
                }

                // The type name goes in the first argument and sizeStr in the size argument.
                listener.onMod(modType, modStartMS, modLenMS, sizeStr, trimOffsetMS, mod.isHide());
                index++;
            }
            listener.onComplete(true);
        } catch (Exception e) {
            Log.error("Failed to list mods.", e);
            listener.onComplete(false);
        }
    }
}
