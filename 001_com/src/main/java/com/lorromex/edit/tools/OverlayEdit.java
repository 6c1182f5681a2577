package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.OverlayEditContext;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OverlayTransitionDirectionValueType;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.modify.ModSelections;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * The tool that edits an overlay already placed on the timeline. Listeners hear of every value
 * change, and their undo points can be held back and saved as one (for example while drawing).
 */
public class OverlayEdit extends OverlayBase {

    /**
     * Told after each value change of the edited overlay.
     */
    public interface Listener {
        void onChanged(OverlayEdit overlayEdit, boolean hasTransitions);
    }

    private final List listeners = new CopyOnWriteArrayList();

    public OverlayEdit() {
        super();
    }

    public void addSelectionListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setValue(Overlay overlay, EditValueType type, ValueStore parent, Serializable oldValue,
            Serializable newValue, boolean broken) {
        super.setValue(overlay, type, parent, oldValue, newValue, broken);
        boolean hasTransitions = type instanceof OverlayTransitionValueType
                || type instanceof OverlayTransitionDirectionValueType;
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            ((Listener) it.next()).onChanged(this, hasTransitions);
        }
    }

    @Override
    protected String getUndoPrefix(Overlay overlay) {
        return "edited.overlay_" + overlay.getType().name();
    }

    /**
     * The controls for the current edit point: its length, adjust, preview, delete and done.
     */
    public JComponent buildEditPointControls() {
        return editPointControls();
    }

    /**
     * The context the overlay is edited in.
     */
    public OverlayEditContext getTextEditor() {
        return getEditContext();
    }

    /**
     * Makes the player stop at the end of range (a start and a length), so a preview plays just it.
     */
    public void setPlayRange(TimeSpan range) {
        editContext.setSpan(range.getStart(), range.getEnd());
    }

    /**
     * Opened again from a history point rather than by the user.
     */
    private boolean restoring;
    private boolean resuming;

    public void setOverlay(Overlay overlay) {
        selectedOverlay = overlay;
        overlay.setEdit(this);
        loadPositions(overlay);
    }

    /**
     * Set up over span. An overlay handed in by setOverlay before is edited in the overlay view,
     * as a new one is: its selection is shown and it is the one selected, so its edit window opens.
     */
    @Override
    public void setup(EditController controller, TimeSpan span) {
        if (selectedOverlay == null) {
            super.setup(controller, span);
            return;
        }
        timeline = controller;
        overlayContainer.showSelection(getOverlayedSelection());
        attach(controller, span);
        overlayContainer.selectOverlay(selectedOverlay);
        // Opened by the user (not from a history point): its Done with no change adds no undo point (saveEdit).
        if (!restoring)
            saveUndo("startedit");
    }

    /**
     * The edit ends (cancelled, or its overlay deleted): its edit window closes.
     */
    @Override
    public void reset() {
        disposeEditing();
        super.reset();
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    public void setResume(boolean resuming) {
        this.resuming = resuming;
    }

    public boolean isResuming() {
        return resuming;
    }

    /**
     * True until the edit has been saved for good (saveEdit without staying in edit).
     */
    public boolean keepsEditing() {
        return !finished;
    }

    /**
     * True once the edit has been saved for good (its Done saved an undo point).
     */
    @Override
    public boolean hasChanges() {
        return finished;
    }

    /**
     * An overlay edit adds no selection of its own: its changes are saved as undo points while
     * it edits; its Done ends the edit (its edit window closes, the last undo point is saved).
     * Transition and volume save their new overlay here.
     */
    @Override
    public boolean createSelection(ModSelections selections, String key, TimeSpan span) {
        disposeEditing();
        finishEdit();
        return false;
    }

    /**
     * Holds back the undo points of the edited overlay's changes (while it is drawn); what is
     * changed meanwhile stays.
     */
    public void saveState() {
        changedType = null;
        setSkipSave(true);
    }

    /**
     * Ends saveState's hold: the changes made meanwhile are saved as one undo point.
     */
    public void restoreState() {
        setSkipSave(false);
        if (changedType != null) {
            saveUndo(changedType.toString());
            changedType = null;
        }
    }
}
