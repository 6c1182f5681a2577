/*
 * Edit handler for steps overlays with two modes, chosen by the overlay's selected flag. While the
 * overlay is selected, there are no handles and the shape is the overlay's visible bounds.
 * Otherwise it offers the four corner handles and the superclass shape.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.awt.Quadrilateral.ControlPointType;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.StepsOverlay;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class StepsBoundsHandler
    extends TransformHandleEditor
{
    StepsBoundsHandler(StepsEditor stepsEditor)
    {
        super(stepsEditor);
        editor = stepsEditor;
    }

    @Override
    protected List getHandles()
    {
        if(((StepsOverlay)editor.overlay).isSelected())
        {
            return new ArrayList();
        }
        return Arrays.asList(new ControlPointType[] {
            ControlPointType.NORTH_WEST
            , ControlPointType.NORTH_EAST
            , ControlPointType.SOUTH_EAST
            , ControlPointType.SOUTH_WEST
        });
    }

    @Override
    public void drag(Point p, int downMask, int modifiers, boolean commit)
    {
        // Every drag is forwarded with commit set to true, whatever the caller passed.
        super.drag(p, downMask, modifiers, true);
    }

    @Override
    public Shape getShape(OverlayViewport vp)
    {
        if(((StepsOverlay)editor.overlay).isSelected())
        {
            Rectangle inset = ((StepsOverlay)editor.overlay).getVisibleBounds();
            // Copies the integer bounds into a Rectangle2D with the same values.
            return new Rectangle2D.Double(inset.x, inset.y, inset.width, inset.height);
        }
        return super.getShape(vp);
    }

    final StepsEditor editor;
}
