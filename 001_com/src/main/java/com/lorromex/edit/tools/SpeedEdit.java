package com.lorromex.edit.tools;

import com.lorromex.modify.ModSelections;
import com.lorromex.common.DefaultSpan;
import com.lorromex.common.TimeSpan;
import com.lorromex.modify.ModSelectedSpeedChange;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;

/**
 * Edits an existing speed change. Apply is enabled only once the whole factor differs from the
 * original and the edit is not deleting it.
 */
public class SpeedEdit extends Speed {
    private double originalSpeed;
    private double speedRatio;

    public SpeedEdit() {
    }

    public boolean isCreateTool() {
        return false;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    protected void onIncrement() {
        super.onIncrement();
        editContext.setEditable(canApply());
    }

    @Override
    protected void onDecrement() {
        super.onDecrement();
        editContext.setEditable(canApply());
    }

    public boolean canApply() {
        return ((int)speedFactor) != (int) originalSpeed && !active;
    }


    @Override
    public DefaultSpan getSpanAt(long maxLen, long minLen) {
        return new DefaultSpan(span, true, true);
    }

    public boolean isEditTool() {
        return true;
    }
        
    @Override
    public void configure(int newIndex, ModSelections.Selection selection,
                  String name, TimeSpan span) {
        speedRatio = ModSelectedSpeedChange.loadRealChange(
                    editController.getSelections().getTmpDir(), name);
        // slowness is stored in the ratio itself: > 1 means slowed down
        slowMode = speedRatio > 1.0;
        // originalSpeed is never below 1: ratio 0.5 gives 2, ratio 3 gives 3.
        originalSpeed = speedRatio < 1.0 ? (1 / speedRatio) : speedRatio;

        speedFactor = originalSpeed;

        // The selection is not passed on; super receives null.
        super.configure(newIndex, null, name, span);
    }


    @Override
    protected double computeRatio(long lenMS, long newLenMS) {
        // While active, the ratio is 1.0 and the type is speedchange_delete. Otherwise the new
        // ratio is multiplied into the stored one, e.g. 0.5 * 0.5 = 0.25.
        if (active)
            return 1.0;
        else
            // speedRatio here is the original, including the "slowness"
            // where it's encoded in the value (> 1 means 1/x)
            return speedRatio * (newLenMS * 1.0 / lenMS);
    }
    
    @Override
    protected ModSelections.Type speedChangeType() {
        return active ? ModSelections.Type.speedchange_delete : ModSelections.Type.speedchange_edit;
    }

    @Override
    protected void updateSlowMode() {
    }

    @Override
    protected double signedSpeedFactor() {
        // When active, the original change is reversed, so a 2x speed-up yields -2. Otherwise the
        // factor is relative: original 2 and new 4 give 2.
        return active
                 ? originalSpeed * (slowMode ? 1 : -1)
                 : (speedFactor/originalSpeed) * (slowMode ? -1 : 1);
    }
    
}
