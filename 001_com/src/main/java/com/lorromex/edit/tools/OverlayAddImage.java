package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.display.ChooseSource.ChooseSourceButton;
import com.lorromex.edit.display.RecentListDir;
import com.lorromex.editor.Alerts;
import com.lorromex.modify.ImageOverlayUtils;
import com.lorromex.modify.ModSelections;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The tool that places a new image overlay. Its picture is a file the user picks, a stock photo of
 * the site's library or a recent one; the chooser closed without a pick cancels the tool.
 */
public class OverlayAddImage extends OverlayAdd {

    /** The span the overlay goes over, and the tool's opening, told once the picture is placed. */
    private TimeSpan span;
    ResultCallback opened;

    /** The overlay is placed once its picture is picked (init). */
    @Override
    public void setup(EditController controller, TimeSpan span) {
        this.span = span;
    }

    /** Shows the picture's sources, each handing the add's next step on (PendingRunnable). */
    @Override
    public boolean startCreate(String id, EditController controller, ResultCallback callback) {
        opened = callback;
        AtomicBoolean done = new AtomicBoolean(false);
        RecentListDir dir = RecentListDir.Type.overlayadd.getDir();
        Alerts.showPanel(new RecentImageChooser(this, controller, span, done).createPanel("image", dir,
                new ChooseSourceButton(properties, "image", "files", new OverlayAddActivation(this, "files", new ImageFileCallback(this, done), controller, span)),
                new ChooseSourceButton(properties, "image", "stock", new OverlayAddActivation(this, "stock", new StockCallback(this, controller), controller, span))),
                new UnlessDoneRunnable(this, done));
        return true;
    }

    /**
     * Saves the new overlay's selection, and its picture under the selection's name, where the
     * overlay loads it from (OverlayImageLoader).
     */
    @Override
    public boolean createSelection(ModSelections selections, String key, TimeSpan span) {
        getOverlayedSelection().saveTo(editContext.getSelections());
        ImageOverlayUtils.saveImage(editContext.getSelections().getTmpDir(), editContext.getSelections().getModName(getOverlayedSelection().getSelectionIndex()), image);
        return super.createSelection(selections, key, span);
    }

    /** Starts the edit of the new image overlay over span and opens the tool. */
    @Override
    void init(EditController controller, TimeSpan span) {
        super.init(controller, span);
        opened.onResult(true);
    }
}
