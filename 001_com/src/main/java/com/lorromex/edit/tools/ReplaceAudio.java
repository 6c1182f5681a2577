/*
 * Records a new audio take over a time span of the timeline and turns it into an audio
 * modification. startCreate starts the recording task on its own thread and shows the recording
 * panel, with an abort task bound to that thread. createSelection later adds the resulting audio
 * selection and, when a source file exists, a drawing overlay that carries the audio name.
 * addAudioOverlay is static, so it can attach the same kind of overlay without a tool instance.
 * The busy flag and the stored controller live on this tool, which is handed to the task objects.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.ExportConfig;
import com.lorromex.common.AppContext;
import com.lorromex.common.FormUtils;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.overlays.DrawingOverlay;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.gui.WrapperPanelForm;
import com.lorromex.modify.AudioEditSource;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Collections;
import java.util.Set;

import javax.swing.JPanel;

public class ReplaceAudio extends ModEditToolBase {

    /**
     * Reported by isBusy; it is set when recording starts.
     */
    private boolean running = false;
    boolean replaced = false;
    private EditController view;
    /**
     * Only microphone audio is replaced by this tool.
     */
    private Set replaceTypes = Collections.singleton(Replace.ReplaceType.micaudio);

    public ReplaceAudio() {}

    public boolean isRecordingTool() {
        return true;
    }

    public boolean isBusy() {
        return running;
    }

    public boolean canPreview() {

        return false;
    }

    @Override
    public boolean startCreate(String name, final EditController view, TimeSpan span, final Runnable todo) {
        // Marked busy before the thread starts, so the tool already reports busy while the panel
        // is shown.
        running = true;
        this.view = view;

        final WrapperPanelForm form = new WrapperPanelForm();

        // The thread is kept so the abort task shown with the panel can act on it.
        final Thread audioThread =
            ThreadUtils.startThread("ReplaceAudioThread", new ReplaceAudioTask(this, view, name, span, form, todo));

        JPanel panel = FormUtils.createPanel();
        panel.add(form.getOuterPanel());
        Dimension size = AppContext.getMainFrame().getSize();
        // The panel is 130 pixels smaller than the main frame in each direction, e.g. a 1280x800
        // frame gives 1150x670.
        panel.setPreferredSize(new Dimension(size.width - 130, size.height - 130));
        Alerts.showPanel(panel, new AudioEditorAbortTask(this, audioThread), true);
        // Returns at once while the recording goes on in the background thread.
        return true;
    }


    @Override
    public ExportConfig asExportConfig(EditController view, final TimeSpan span) {
        audioSource = new ReplaceAudioSelectionProvider(this, view.getSelections(), span);
        // The preview selection is an audio selection over the span with a zero time delta.
        selection =
            new ModSelections.Selection(span.getStartMS(), span.getLengthMS(), ModSelections.Type.audio, 0L, 0L);
        return view.previewSelection(selection, audioSource,
            editController.getTimeline(), editController.getPlayback().getStyleService());
    }

    public boolean createsMod() {
        return true;
    }


    @Override
    public boolean createSelection(ModSelections selections, String name, TimeSpan span) {
        AudioEditSource selServices =
            new AudioEditSource(selections);
        // Without media recorded under this name, no selection is added and the caller gets false.
        if (!selServices.hasMedia(name))
            return false;

        long durMS =
            selServices.getDuration(name);

        // The recorded duration is snapped to a frame boundary before it becomes the selection's
        // time delta.
        durMS = editController.getTimeline().alignToFrame(durMS, false);

        currentSelection =
            new ModSelections.Selection(span.getStartMS(), span.getLengthMS(), ModSelections.Type.audio, 0L, durMS);
        selections.addSelection(currentSelection);

        // The overlay covers the span plus the recorded duration, e.g. a span starting at 5000 ms
        // with length 2000 and a 3000 ms take gives an overlay from 5000 ms lasting 5000 ms.
        if (selServices.hasSourceFile(name)) {
            addAudioOverlay(name, selections, view,
                new SpanHolder(span.getStartMS(), span.getLengthMS() + durMS));
        }
        return true;
    }

    static public void addAudioOverlay(String audioName,
        ModSelections selections, EditController view, TimeSpan span) {
        // Builds an overlayed selection for the span and a drawing overlay on the screen layer;
        // the overlay fills the view from its top-left corner and names the audio it plays.
        OverlayedSelection os =
            OverlayedSelection.createLayoutSelection(span, view.getPlayback());
        DrawingOverlay dr =
            (DrawingOverlay) os.createOverlay(Overlay.Type.drawing,
                OverlayedSelection.getScreenOverlay(view));
        dr.setPosition(new Point(0,0));
        dr.setSize(view.getSize());
        dr.setAudioName(audioName);
        // we don't want any fancy transitions for this one
        dr.setValue(OverlayTransitionValueType.start, OverlayTransitionValue.createNone());
        dr.setValue(OverlayTransitionValueType.end, OverlayTransitionValue.createNone());

        // Saved into the selections first, then registered with the view so it shows in the
        // editor.
        os.saveTo(selections);

        view.getOverlayedSelections().add(os);
    }
}
