/*
 * Editor for step-number overlays. It pins the overlay while editing and, while the overlay is
 * selected, makes it follow the pointer with the cursor hidden. A move gives an active overlay the
 * next step number; a selected one is deactivated and the steps button is clicked again on the
 * active body. showPrompt posts a timed notice with a matching PromptFilter, moveTo removes both,
 * and a static flag lets one prompt be skipped after a placement.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.ActionCallback;
import com.lorromex.common.awt.CursorFactory;
import com.lorromex.display.DisplayRegistration;
import com.lorromex.edit.overlay.Overlay.Type;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.dim.StepsRenderer;
import com.lorromex.edit.overlay.overlays.StepsOverlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.StepsValueType;
import com.lorromex.editor.Editor;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;

public class StepsEditor
    extends AbstractOverlayEditor
{
    public StepsEditor(StepsOverlay bodyOverlay)
    {
        super(bodyOverlay);
    }

    @Override
    public EditValueType[] getValueTypes()
    {
        return StepsValueType.values();
    }

    @Override
    public void startEditing()
    {
        ((StepsOverlay)overlay).setPinned(true);
    }

    @Override
    public void stopEditing()
    {
        ((StepsOverlay)overlay).setPinned(false); // turn off pinning
    }

    @Override
    public void hoverAt(Point p, OverlayViewport vp)
    {
        if(((StepsOverlay)overlay).isSelected())
        {
            // Converts viewport pixels to overlay coordinates by removing the viewport offset and
            // dividing by the scale, truncated by the cast; for example, p.x 250 with offset 50
            // and scale 2 gives 100.
            int scaleX = (int) ((p.x-vp.getScaleX())/vp.getScale());
            int scaleY = (int) ((p.y-vp.getScaleY())/vp.getScale());
            p = new Point(scaleX, scaleY);
            placeAt(p);
        }
    }

    @Override
    protected EditHandler createHandler()
    {
        return new StepsBoundsHandler(this);
    }

    @Override
    public void moveTo(Point p, boolean commit, OverlayViewport vp)
    {
        // Any pending prompt filter and notice are removed before the overlay moves.
        dismissPrompt();
        if(null != promptNotice)
        {
            Editor.getWindowManager().removeNotice(promptNotice);
            promptNotice = null;
        }
        if(((StepsOverlay)overlay).isActive())
        {
            // One above the highest step number in use; for example, 4 when steps 1 to 3 exist.
            int number = StepsOverlay.getMaxStepNumber() + 1;
            ((StepsOverlay)overlay).setStepNumber(number);
        }
        super.moveTo(p, commit, vp);
        if(((StepsOverlay)overlay).isSelected())
        {
            ((StepsOverlay)overlay).setActive(false);
            // These flags are set before the steps button is clicked, so they are already in place
            // for whatever the click triggers; suppressPrompt makes the next showPrompt return
            // without showing anything.
            StepsOverlay.setSkipDeactivate(true);
            suppressPrompt = true;
            StepsOverlay.getActiveBody().clickOverlayButton(Type.steps);
        }
    }

    @Override
    public Cursor getCursor(Point p, OverlayViewport vp)
    {
        if(((StepsOverlay)overlay).isSelected())
        {
            // Hides the pointer while the overlay itself follows it.
            return CursorFactory.createInvisibleCursor();
        }
        return super.getCursor(p, vp);
    }

    private void placeAt(Point p)
    {
        // The overlay's handler must be a StepsRenderer. Its offset is added to the pointer so the
        // overlay is drawn relative to the pointer.
        Point offset = ((StepsRenderer)((StepsOverlay)overlay).getHandler()).getCenterOffset();
        Point p0 = new Point(p);
        p0.translate(offset.x, offset.y);
        ((StepsOverlay)overlay).setPosition(p0);
    }

    public void showPrompt()
    {
        // Uses up the one-shot suppression set by moveTo.
        if(suppressPrompt)
        {
            suppressPrompt = false;
            return;
        }
        String text = Editor.getDisplayProperties().getText("edit2.overlay.steps", "prompt");
        Rectangle screenBounds = ((StepsOverlay)overlay).getBodyBounds();
        int appearDelay = 500;
        // The filter expires 3500 ms from now: the 500 ms appear delay plus 3000 ms on screen.
        long displayUntil = System.currentTimeMillis() + appearDelay + 3000L;
        // Only one filter is kept registered: the old one is removed before the new one is added.
        dismissPrompt();
        promptFilter = new PromptFilter(this, displayUntil, text);
        // The filter is registered before the notice is shown.
        Editor.getWindowManager().addNoticeFilter(promptFilter);
        promptNotice = Editor.getWindowManager().showNotice(text, screenBounds, appearDelay);
    }

    private void dismissPrompt()
    {
        if(null != promptFilter)
        {
            Editor.getWindowManager().removeNoticeFilter(promptFilter);
            promptFilter = null;
        }
    }

    private DisplayRegistration promptNotice;
    ActionCallback promptFilter;
    /**
     * Static, so a placement by any StepsEditor suppresses the next prompt from any of them.
     */
    private static boolean suppressPrompt;
}
