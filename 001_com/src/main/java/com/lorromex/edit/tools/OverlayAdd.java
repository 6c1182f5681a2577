package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.modify.ModSelections;

import java.awt.image.BufferedImage;

/**
 * The tool that places a new overlay on the timeline.
 */
public class OverlayAdd extends OverlayBase {

    /** The picture a new image overlay shows, once picked; null while none is. */
    BufferedImage image;

    /** Set once the new overlay's selection is saved. */
    boolean saved;

    public OverlayAdd() {
        super();
    }

    @Override
    protected String getUndoPrefix(Overlay overlay) {
        return "added.overlay_" + overlay.getType().name();
    }

    /** The new overlay's undo point is saved with it, as the volume and transition adds do. */
    @Override
    public DoSaveFinalUndo getFinalUndo() {
        return DoSaveFinalUndo.no;
    }

    /**
     * Shows the edit controls for overlay, the overlay the new one is added to.
     */
    public void showEditControl(Overlay overlay) {
        selectedOverlay = overlay;
        setEditControlVisible(true, false);
    }

    /**
     * Starts the edit of a new overlay of the type its user text names (the overlay buttons hand
     * the type's name) over span.
     */
    @Override
    public void setup(EditController controller, TimeSpan span) {
        addOverlay(Overlay.Type.valueOf(description), ModSelections.Type.layout, controller, span);
    }

    /** Starts the edit of a new image overlay over span, showing the picked picture. */
    void init(EditController controller, TimeSpan span) {
        addOverlay(Overlay.Type.image, ModSelections.Type.overlayimg, controller, span);
    }

    /**
     * Starts the edit of a new overlay of the type over span: its selection joins the edit's
     * overlaid selections, and the overlay is placed on the recording's screen.
     */
    void addOverlay(Overlay.Type type, ModSelections.Type selectionType, EditController controller, TimeSpan span) {
        timeline = controller;
        setSelection(OverlayedSelection.createSelection(span, selectionType, controller.getPlayback()));
        controller.getOverlayedSelections().add(getOverlayedSelection());
        createOverlay(type, OverlayedSelection.getScreenOverlay(controller), image);
        // Its handles, text editor and controls reach the new overlay through an overlay edit, as
        // the shot editor opens one on its selection and overlay; it has it before it is selected.
        OverlayEdit edit = new OverlayEdit();
        edit.setEditContext(editContext);
        edit.setSelection(getOverlayedSelection());
        edit.setOverlay(selectedOverlay);
        // The overlay view edits the new selection, as the transition's does.
        overlayContainer.showSelection(getOverlayedSelection());
        attach(controller, span);
        // The new overlay is the one selected in the view, so the first drag draws or moves it.
        overlayContainer.selectOverlay(selectedOverlay);
    }

    /**
     * Saves the new overlay's selection and ends the edit, as the volume and transition adds do.
     */
    @Override
    public boolean createSelection(ModSelections selections, String key, TimeSpan span) {
        saved = true;
        getOverlayedSelection().saveTo(editContext.getSelections());
        disposeEditing();
        finishEdit();
        return true;
    }

    /**
     * A cancelled add takes its own selection off the edit again (not an earlier one over the same
     * span, which SpanHolder.equals matches), as the transition's does; its edit window closes, as
     * an overlay edit's does.
     */
    @Override
    public void reset() {
        if (!saved && timeline != null)
            timeline.getOverlayedSelections().removeIf(s -> s == getOverlayedSelection());
        disposeEditing();
        super.reset();
    }
}
