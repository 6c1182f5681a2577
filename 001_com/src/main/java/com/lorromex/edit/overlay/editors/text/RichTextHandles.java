/*
 * Adds editing handles to a rich text overlay's quadrilateral. A plain handle sits on the callout
 * tip while the editor lets the overlay move freely. Which quadrilateral handles show depends on
 * the overlay's attributes and fit-background setting. When the background fits its text, side
 * drags are redirected to single-edge control points. setHandle stores the callout positioning
 * when a handle is picked, and dragHandle reads that stored value on each drag step.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.TextImageHelper;
import com.lorromex.common.awt.Quadrilateral;
import com.lorromex.edit.overlay.editors.ComponentDrawerEditor;
import com.lorromex.edit.overlay.editors.QuadrilateralHandles;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

class RichTextHandles extends QuadrilateralHandles
{
    /**
     * Sentinel returned by findHandle for the callout tip; drawHandles compares it by identity to
     * draw the tip as selected.
     */
    public static Object handleMarker = new Object();

    RichTextOverlayEditor host;

    RichTextHandles(RichTextOverlayEditor host)
    {
        this.host = Objects.requireNonNull(host);
    }

    TextImageHelper.Positioning getPositioning()
    {
        return this.positioning;
    }

    private TextImageHelper.Positioning positioning;

    @Override
    public void setHandle(ComponentDrawerEditor editor, Object handle)
    {
        super.setHandle(editor, handle);
        // Read once when a handle is chosen, so dragHandle uses this stored value instead of
        // querying the callout geometry on every step.
        this.positioning = this.host.getCalloutGeometry().getInfo().positioning;
    }

    @Override
    protected Quadrilateral dragHandle(ComponentDrawerEditor editor, Quadrilateral shape,
        Quadrilateral.ControlPointType handle, Point mousePoint, boolean ignoreFixedAspectRatio)
    {
        boolean fitBackground = ((RichTextOverlay)this.host.getOverlay()).isFitBackground();
        // Only side handles are remapped, and only with a fitting background; the same flag is
        // passed to the superclass as ignoreFixedAspectRatio.
        boolean isFitOneDimension = handle.isSideHandle() && fitBackground;
        if (isFitOneDimension)
        {
            if (this.positioning == null)
            {
                // With no positioning, a handle on the north edge becomes the plain NORTH point
                // and one on the south edge the plain SOUTH point.
                if (handle.isNorthEdge())
                    handle = Quadrilateral.ControlPointType.NORTH;
                if (handle.isSouthEdge())
                    handle = Quadrilateral.ControlPointType.SOUTH;
            }
            else
            {
                // Only the edge facing away from the callout side is remapped: top sends south to
                // SOUTH, bottom north to NORTH, left east to EAST, right west to WEST. Other
                // handles, and positionings without a case, pass through unchanged.
                switch (this.positioning)
                {
                    case top:
                        if (handle.isSouthEdge())
                            handle = Quadrilateral.ControlPointType.SOUTH;
                        break;

                    case bottom:
                        if (handle.isNorthEdge())
                            handle = Quadrilateral.ControlPointType.NORTH;
                        break;

                    case left:
                        if (handle.isEastEdge())
                            handle = Quadrilateral.ControlPointType.EAST;
                        break;

                    case right:
                        if (handle.isWestEdge())
                            handle = Quadrilateral.ControlPointType.WEST;
                        break;
                }
            }
        }
        return super.dragHandle(editor, shape, handle, mousePoint, isFitOneDimension);
    }

    @Override
    public Object findHandle(Point point)
    {
        Object handle = super.findHandle(point);
        // The tip is tested only when no regular handle was hit, so quadrilateral handles win
        // where they overlap.
        if (handle == null && this.host.isMovableFreely())
        {
            int handleSize = ComponentDrawerEditor.HandleType.Plain.getSize();
            Point2D calloutTip = ((RichTextOverlay)this.host.getOverlay()).getCalloutTip(true);
            Rectangle2D editorBounds = this.host.getEditorBounds();
            // The tip comes in overlay coordinates, so the editor bounds origin is subtracted
            // before the container transform maps it into the space of point; for example, tip
            // (120, 80) with bounds at (100, 50) becomes (20, 30).
            calloutTip.setLocation((calloutTip.getX() - editorBounds.getX()), (calloutTip.getY() - editorBounds.getY()));
            Point2D transformedCalloutTip = this.host.getTransform(this.host.findContainer()).transform(calloutTip, null);
            // A hit is within half the plain handle size; the integer division gives a radius of 4
            // for a size of 9.
            if (transformedCalloutTip.distance(point) <= handleSize / 2)
                handle = RichTextHandles.handleMarker;
        }
        return handle;
    }

    @Override
    public void drawHandles(Graphics2D graphics2D, ComponentDrawerEditor editor)
    {
        super.drawHandles(graphics2D, editor);
        if (this.host.isMovableFreely())
        {
            Point2D calloutTip = ((RichTextOverlay)this.host.getOverlay()).getCalloutTip(true);
            Rectangle2D editorBounds = this.host.getEditorBounds();
            calloutTip.setLocation((calloutTip.getX() - editorBounds.getX()), (calloutTip.getY() - editorBounds.getY()));
            // Same mapping as findHandle, but the transform is taken from the drawing editor's
            // container.
            Point2D transformedCalloutTip = this.host.getTransform(editor.findContainer()).transform(calloutTip, null);
            ComponentDrawerEditor.HandleType.Plain.draw(graphics2D, transformedCalloutTip,
                getHandle() == RichTextHandles.handleMarker, pendingQuadrilateral);
        }
    }

    @Override
    protected Quadrilateral.ControlPointType[] getHandleTypes()
    {
        // Any attributes on the overlay hide every quadrilateral handle; with a fitting background
        // NORTH and SOUTH are dropped, leaving the corners, WEST, EAST and ROTATE.
        if (((RichTextOverlay)this.host.getOverlay()).getAttributes() != null)
            return new Quadrilateral.ControlPointType[0];
        else if (!((RichTextOverlay)this.host.getOverlay()).isFitBackground())
            return new Quadrilateral.ControlPointType[] {
                Quadrilateral.ControlPointType.NORTH_EAST,
                Quadrilateral.ControlPointType.NORTH,
                Quadrilateral.ControlPointType.NORTH_WEST,
                Quadrilateral.ControlPointType.WEST,
                Quadrilateral.ControlPointType.SOUTH_WEST,
                Quadrilateral.ControlPointType.SOUTH,
                Quadrilateral.ControlPointType.SOUTH_EAST,
                Quadrilateral.ControlPointType.EAST,
                Quadrilateral.ControlPointType.ROTATE
            };
        else
            return new Quadrilateral.ControlPointType[] {
                Quadrilateral.ControlPointType.NORTH_EAST,
                Quadrilateral.ControlPointType.NORTH_WEST,
                Quadrilateral.ControlPointType.WEST,
                Quadrilateral.ControlPointType.SOUTH_WEST,
                Quadrilateral.ControlPointType.SOUTH_EAST,
                Quadrilateral.ControlPointType.EAST,
                Quadrilateral.ControlPointType.ROTATE
            };
    }
}
