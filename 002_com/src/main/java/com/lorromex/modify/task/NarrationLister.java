/*
 * Splits a capture's timeline into narration and silence sections for a SectionListener. The marks
 * come from DemoSections.remapMarks with the selection store, and the demo name from their meta
 * info; without a name it completes at once with no sections. Walking the marks in order, the gap
 * after the previous mark's inclusive end is either reported as "[silence]" when it exceeds 500
 * ms, folded into the previous narration when it is 2 to 500 ms, or ignored. Each narration is
 * reported only once the gap after it is known. The same rule closes the range at endMS.
 */
package com.lorromex.modify.task;

import com.lorromex.DemoSections;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.modify.SelectionStore;


/**
 * Narration extracting task.
 */
public class NarrationLister implements Runnable {

    private String captureName;
    /**
     * End of the listed range; the final gap is measured against it.
     */
    private long endMS;
    private SectionListener callback;

    public NarrationLister(String captureName, long endMS, SectionListener callback) {
        this.captureName = captureName;
        this.endMS = endMS;
        this.callback = callback;
    }

    public void run() {
        try {
            SelectionStore modSession = new SelectionStore(captureName);

            MarkPositions marks = DemoSections.remapMarks(captureName, modSession);

            // Get the demo name
            //
            String demoName = (String) marks.getMetaInfo();
            if (demoName == null) {
                Log.info((Object) ("No narrations for capture: " + captureName));
                callback.onComplete(true);
                return;
            }
            Log.info((Object) ("Listings narrations for capture: " + captureName + " (demo: " + demoName + ")"));

            // The narration whose section is still pending; null before the first mark.
            MarkPositions.Mark prevSilentMark = null;
            // Inclusive end (start + length - 1) of the previous mark. It starts at 0, so a
            // leading gap is measured from 0.
            long prevSilenceEndMS = 0;

            // Loop through the marks, finding silence between adjacent narrations (past some minimum)
            //
            for (MarkPositions.Mark silentMark : marks.getMarks()) {
                // For example, if the previous mark spans 0 to 4999 and the next starts at 6000,
                // the gap is 1001. That reports the narration 0 to 4999, then silence 5000 to
                // 5999.
                if (silentMark.startMS != prevSilenceEndMS && silentMark.startMS - prevSilenceEndMS > 500) {
                    if (prevSilentMark != null) {
                        callback.onSection((String) prevSilentMark.obj, prevSilentMark.startMS, prevSilentMark.startMS + prevSilentMark.lenMS - 1);
                    }
                    // Before the first mark this alone is sent; a first mark at 3000 gives silence
                    // 1 to 2999.
                    callback.onSection("[silence]", prevSilenceEndMS + 1, silentMark.startMS - 1);
                } else if (silentMark.startMS != prevSilenceEndMS && silentMark.startMS - prevSilenceEndMS > 1) {
                    // If tiny, just extend the narration of the previous
                    //
                    Log.info((Object) ("Found tiny silence so adding: " + (silentMark.startMS - prevSilenceEndMS) + "ms to next section."));
                    if (prevSilentMark != null) {
                        // For example, with a previous end of 4999 and a next start of 5300, the
                        // narration is reported ending at 4999 + 301 = 5300.
                        callback.onSection((String) prevSilentMark.obj, prevSilentMark.startMS, prevSilentMark.startMS + prevSilentMark.lenMS - 1 + (silentMark.startMS - prevSilenceEndMS));
                    }
                } else if (prevSilentMark != null){
                    // A gap of 1 or less, or an overlap, reports the previous narration unchanged.
                    callback.onSection((String) prevSilentMark.obj, prevSilentMark.startMS, prevSilentMark.startMS + prevSilentMark.lenMS - 1);
                }

                // Updates
                prevSilenceEndMS = silentMark.startMS + silentMark.lenMS - 1;
                prevSilentMark = silentMark;
            }

            // With an endMS of 60000 and a last end of 58999, the last narration is reported, then
            // silence 59000 to 59999. With no marks and an endMS over 500, only silence 1 to endMS
            // - 1 is sent.
            if (endMS != prevSilenceEndMS && endMS - prevSilenceEndMS > 500) {
                if (prevSilentMark != null) {
                    callback.onSection((String) prevSilentMark.obj, prevSilentMark.startMS, prevSilentMark.startMS + prevSilentMark.lenMS - 1);
                }
                callback.onSection("[silence]", prevSilenceEndMS + 1, endMS - 1);
            } else if (endMS != prevSilenceEndMS && endMS - prevSilenceEndMS > 1) {
                // If tiny, just extend the narration of the previous
                //
                Log.info((Object) ("Found tiny silence at very end so adding: " + (endMS - prevSilenceEndMS) + "ms to last section."));
                if (prevSilentMark != null) {
                    callback.onSection((String) prevSilentMark.obj, prevSilentMark.startMS, prevSilentMark.startMS + prevSilentMark.lenMS - 1 + (endMS - prevSilenceEndMS));
                }
            } else if (prevSilentMark != null) {
                callback.onSection((String) prevSilentMark.obj, prevSilentMark.startMS, prevSilentMark.startMS + prevSilentMark.lenMS - 1);
            }

            callback.onComplete(true);
        } catch (Exception e) {
            // Sections already sent are not withdrawn.
            Log.error("Failed to list narrations.", e);
            callback.onComplete(false);
        }
    }
}
