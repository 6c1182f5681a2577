/*
 * Pastes the overlay held in the PasteInfo clipboard. startCreate rejects an empty clipboard or a
 * stale undo point by showing an alert. attach does not run the base attach itself: it starts a
 * PasteLoadTask on a worker thread, and the static helpers showErrorFor and beginAfterLoad give
 * that task access to the private error path and the base attach. reset interrupts and joins the
 * thread before the base reset. The media and overlay hooks reuse the overlay already active on
 * the selection.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.AudioPeak;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.dim.ChromaImageOverlay;
import com.lorromex.editor.Alerts;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.PasteInfo;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

import java.awt.image.BufferedImage;

public class OverlayPaste extends OverlayAdd {
    Thread pasteThread;
    /** Overlay type name of the clipboard being pasted, set by the load task. */
    String copyOverlayType;

    public OverlayPaste() {
    }

    @Override
    public boolean startCreate(final String keyPart, final EditController controller, ResultCallback callback) {
        final PasteInfo clipboard = PasteInfo.getClipboard();

        // Fails when nothing is copied, when the copy holds no overlay, or when the recording's
        // current undo point is no longer the one the copy came from; the alert's close runs a
        // ProgressCloseTask with the callback.
        if (
            clipboard == null || !clipboard.hasCopyOverlay()
            ||
            !isUndoValid(clipboard)
        ) {
            showError(clipboard, new ProgressCloseTask(this, callback));
            return true;
        }

        return false;
    }

    /**
     * Reopens the source recording's selections at the copied undoId and compares the id of its
     * current undo point with that undoId; on a mismatch it logs and rejects the paste.
     */
    private boolean isUndoValid(final PasteInfo clipboard) {
        LocationObject lo = Location.getById(clipboard.id, LocationObject.Type.recording);
        ModSelections scs = ModSelections.create(lo.getTmpDir(), ((Recording) lo).getName(), clipboard.undoId);

        boolean isValid = scs.getCurrentUndoPoint().getId() == clipboard.undoId;

        if (!isValid) {
            Logger3.info((Object) ("Failing to paste since we can't find undoId anymore: " + clipboard.undoId));
        }

        return isValid;
    }

    @Override
    public AudioPeak getPeak(long min, long max) {
        final PasteInfo clipboard = PasteInfo.getClipboard();

        if (clipboard == null || !clipboard.hasCopyOverlay()) {
            return new AudioPeak(new SpanHolder(0, 0), true, true);
        }

        // Places a span of the copied length at the frame-snapped min and shifts it left if it
        // would pass max: min 500, max 1000 and length 800 give start 200, length 800; with max
        // 600 the start clamps to 0 and the length to 600.
        long len = clipboard.copyOverlaySelectionLen;
        long start = editController.getTimeline().snapToFrame(min);

        if (max - start < len) {
            start = Math.max(0, max - len);
        }

        return new AudioPeak(new SpanHolder(start, Math.min(len, max - start)), true, true);
    }

    @Override
    public void attach(EditController editController, TimeSpan span) {
        // The thread is kept so that reset can interrupt and join it.
        pasteThread = ThreadUtils.startThread("OverlayPasteWorker", new PasteLoadTask(this, editController, span));
    }

    @Override
    public void reset() {
        ThreadUtils.interruptAndJoin(pasteThread);

        super.reset();
    }

    protected void prepareSpan(TimeSpan span) {
    }

    protected String getOverlayKey(Overlay cloned) {
        return "pasted.overlay_" + cloned.getType().name();
    }

    protected String getFrameSource(EditController gotoController, OverlayedSelection gotoSelection) {
        return "";
    }

    protected void copyOverlayMedia(Overlay.Type gotoType, EditController frameController, EditController gotoController, OverlayedSelection frameSelection, OverlayedSelection gotoSelection, ProgressListener progressCallback) {
        if (gotoType == Overlay.Type.image) {
            // For image pastes, moves the base image of the first active overlay's chroma handler
            // into the inherited image field, then resets that handler.
            ChromaImageOverlay chromaOverlay = (ChromaImageOverlay) gotoSelection.getActiveOverlays().iterator().next().getHandler();

            image = chromaOverlay.getBaseImage();
            chromaOverlay.reset();
        }
    }

    @Override
    protected Overlay createOverlay(Overlay.Type gotoType, Overlay frame, BufferedImage gotoImage) {
        // Returns the overlay already on the selection; the type, frame and image arguments are
        // not used.
        return getOverlayedSelection().getActiveOverlays().iterator().next();
    }

    private void showError(PasteInfo clipboard, final Runnable callback) {
        boolean infoPresent = clipboard != null && clipboard.hasCopyOverlay();
        // Picks error.missing when the clipboard has an overlay, which means the undo check
        // failed, and error.noinfo otherwise.
        String msg = HotKeyFormatter.format(properties.getText(this.name, infoPresent ? "error.missing" : "error.noinfo"));
        Alerts.showAlert(msg, callback);
    }

    // Used by the background paste task to report an error
    static void showErrorFor(OverlayPaste paste, PasteInfo clipboard, Runnable callback) {
        paste.showError(clipboard, callback);
    }

    // Used by the background paste task to run the base start once loaded
    static void beginAfterLoad(OverlayPaste paste, EditController editController, TimeSpan span) {
        paste.superBegin(editController, span);
    }

    private void superBegin(EditController editController, TimeSpan span) {
        super.attach(editController, span);
    }
}
