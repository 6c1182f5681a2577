/*
 * Speeds up or slows down a span of the recording by a factor that the increment and decrement
 * handlers keep as a whole number from 2 to 10. Each factor change is recorded as an edit. Slow
 * mode comes from the tool name and makes the factor negative. startCreate computes the new
 * length, snapped to a frame, and writes the speed change with its length ratio; createSelection
 * then adds a speed-change selection whose time delta comes from the stored change. The ratio,
 * selection type and signed factor are hooks that subclasses override.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.DefaultSpan;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;
import com.lorromex.edit.EditController;
import com.lorromex.edit.IncDecEditToolBase;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.modify.ModSelectedSpeedChange;
import com.lorromex.modify.ModSelectedSpeedChange.AudioSpeedChange;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;
import com.lorromex.modify.SpeedChangeMod;

public class Speed extends IncDecEditToolBase {
    protected double speedFactor = 2;
    protected boolean slowMode = false;

    public void setSpeedFactor(double speedFactor) {
        this.speedFactor = speedFactor;
    }

    @Override
    public TimeSpan getSpanAt(long maxTime, long actionTime) {
        // The edit context's span is used when one exists; otherwise the base class picks the
        // span.
        TimeSpan span = editContext.getTimeSpan();
        if (span != null)
            return new DefaultSpan(
                new SpanHolder(span).materialize(), true, true);
        return super.getSpanAt(maxTime, actionTime);
    }

    @Override
    public void attach(EditController editController, TimeSpan span) {
        super.attach(editController, span);

        // Slow mode is recomputed from the tool name after every attach.
        updateSlowMode();
    }

    @Override
    protected void onIncrement() {
        // The factor is truncated before stepping, so 2.5 goes to 3; increments stop at 10 and
        // decrements at 2.
        applySpeed(Math.min(10, ((int) speedFactor) + 1));
        editController.isActive();
    }

    @Override
    protected void onDecrement() {
        applySpeed(Math.max(2, ((int) speedFactor) - 1));
        editController.isActive();
    }

    private void applySpeed(double sf) {
        double oldSpeed = speedFactor;
        speedFactor = sf;
        // Registered as an edit that carries both the old and the new factor.
        addEdit("speed", new SpeedChangeListener(this, oldSpeed,speedFactor));
    }

    @Override
    protected String newEditMessage(String... replacements) {
        // Fills the SPEED_X placeholder with the whole factor.
        return super.newEditMessage(new String[]{"SPEED_X",
                            String.valueOf((int) speedFactor)});
    }

    @Override
    public ExportConfig asExportConfig(EditController view, final TimeSpan span) {
        ModSelectedSpeedChange pro =
            new SpeedChangeSelection(this, view.getSelections(),
                span);
        audioSource = pro;
        selection =
            new ModSelections.Selection(span.getStartMS(), span.getLengthMS(), speedChangeType(), 0L,
                pro.getTimeDelta("", span.getLengthMS()));
        return view.previewSelection(selection, audioSource,
            editController.getTimeline(),
            editContext.getStyleService());
    }


    @Override
    public boolean startCreate(final String name,
                         final EditController view,
                         TimeSpan span,
                         final Runnable todo) {

        long newLenMS =
            computeSpeedLength(span, editController.getTimeline());

        // The new length is written with the remove setting for the audio; the method returns
        // false in every case.
        applySpeedChange(view.getSelections().getTmpDir(),
            name,
            newLenMS,
            ModSelectedSpeedChange.AudioSpeedChange.remove, span);
        return false;
    }

    public long computeSpeedLength(TimeSpan span, Timeline timeline) {
        // A positive factor divides the length and a negative one multiplies it: 6000 ms at 2
        // gives 3000 ms, or 12000 ms in slow mode (-2). The result is then rounded up to a frame
        // at the timeline's frame rate.
        double xFactor = signedSpeedFactor();

        long newLenMS = span.getLengthMS();
        if (xFactor > 0) {
            newLenMS = (long)(newLenMS / Math.abs(xFactor));
        } else
            newLenMS = (long)(newLenMS * Math.abs(xFactor));
        newLenMS = AnimationUtils.roundUpToFrame(newLenMS, false,
                (int) timeline.getFrameRate());
        return newLenMS;
    }

    public void applySpeedChange(TmpDir baseDir,
                                 String name,
                                 long newLenMS,
                                 ModSelectedSpeedChange.AudioSpeedChange as,
                                  TimeSpan span) {
        long lenMS = span.getLengthMS();

        SpeedChangeMod.writeSpeedChange(baseDir, name, newLenMS, as,
                computeRatio(lenMS,
                newLenMS));
    }


    @Override
    public boolean createSelection(ModSelections selections, String name, TimeSpan span) {
        ModSelectedSpeedChange pro =
            new ModSelectedSpeedChange(selections);
        // Needs media for the name and a nonzero span; otherwise nothing is added.
        if (pro.hasMedia(name) && span.getLengthMS() != 0) {
            currentSelection
                = new ModSelections.Selection(span.getStartMS(), span.getLengthMS(), speedChangeType(), 0L,
                    pro.getTimeDelta(name, span.getLengthMS()));
            selections.addSelection(currentSelection);
            return true;
        }
        return false;
    }

    protected double computeRatio(long lenMS, long newLenMS) {
        // ratio of the new length to the original length
        return newLenMS * 1.0 / lenMS ;
    }

    protected ModSelections.Type speedChangeType() {
        return ModSelections.Type.speedchange;
    }

    protected void updateSlowMode() {
        // Slow mode is set when the tool name starts with "slow", in any case.
        slowMode =
            name.toLowerCase().startsWith("slow");
    }

    protected double signedSpeedFactor() {
        // Slow mode makes the factor negative, e.g. 3 becomes -3.
        return speedFactor * (slowMode ? -1 : 1);
    }
}
