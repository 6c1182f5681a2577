/*
 * Handle editor for outline overlays that gives lines two endpoint handles and a rotation handle,
 * and turns endpoint drags into new x0, y0, x1, y1 values, position and size. press has to run
 * before applyDrag, because press records both endpoints in rotated coordinates so the end that is
 * not dragged stays where it was. applyDrag maps the mouse into the line's unrotated frame, can
 * snap the angle, then unrotates around the new midpoint before writing the values back. While the
 * owner is drawing there are no handles and the shape covers the whole overlay; other shapes use
 * the inherited box handling.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.common.awt.Quadrilateral;
import com.lorromex.awt.DecoratedPath;
import com.lorromex.common.awt.Quadrilateral.ControlPointType;
import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.common.geom.ShapeBounds;
import com.lorromex.common.geom.SvgPathParser;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.editors.TransformHandleEditor;
import com.lorromex.edit.overlay.overlays.OutlineGeometry;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.value.type.OutlineValueType;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The handle editor for outline overlays. Lines are edited through their two endpoint handles and a rotation handle.
 */
class OutlineHandleEditor extends TransformHandleEditor {

  /**
   * Flip state last mirrored into shape_path; applyBounds compares the requested flip with these
   * to decide whether to mirror again.
   */
  boolean flippedX = false;
  boolean flippedY = false;
  /**
   * Both endpoints in rotated coordinates, captured in press when an endpoint handle is grabbed;
   * applyDrag takes the end that is not dragged from here.
   */
  Point2D[] handlePoints;

  final OutlineEditor owner;

  /**
   * @param owner the outline editor that owns this handle editor
   */
  OutlineHandleEditor(final OutlineEditor owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  public Shape getShape(final OverlayViewport viewport) {

    // In draw mode the shape is the overlay's full size at local origin mapped into the viewport,
    // e.g. size 100x50, scale 2 and offset (10,20) give the rectangle (10,20,200,100).
    if (owner.isDrawing()) {
      final Dimension overlaySize = ((OutlineOverlay) owner.overlay).getSize();
      final Rectangle bounds = new Rectangle(0, 0, overlaySize.width, overlaySize.height);
      return new Rectangle2D.Double(bounds.x * viewport.getScale() + viewport.getScaleX(), bounds.y
          * viewport.getScale() + viewport.getScaleY(), bounds.width * viewport.getScale(),
          bounds.height * viewport.getScale());
    }

    return super.getShape(viewport);
  }

  @Override
  protected Point2D getHandlePosition(final Object handle, final OverlayViewport viewport) {
    if (handle == OutlineEditor.lock) {
      return getControlPoints(viewport)[0];
    } else if (handle == OutlineEditor.otherLock) {
      return getControlPoints(viewport)[1];
    } else {
      return super.getHandlePosition(handle, viewport);
    }
  }

  @Override
  public void press(final Point p, final boolean multi, final OverlayViewport viewport) {
    super.press(p, multi, viewport);
    if (getActiveHandle() == OutlineEditor.lock || getActiveHandle() == OutlineEditor.otherLock) {
      final Point2D[] endpoints = owner.getCurrentEndpoints();
      handlePoints =
          new Point2D[] {
              getRotatedRectangle(null).getRotationTransform().transform(endpoints[0],
                  new Point2D.Double()),
              getRotatedRectangle(null).getRotationTransform().transform(endpoints[1],
                  new Point2D.Double()) };
    }
  }

  @Override
  protected void applyDrag(final Point p, final int multi, final int accurate,
      final boolean shapeConstrain, final AffineTransform inverse) {

    try {
      // Endpoint drags return early; any other handle, or a rotation that cannot be inverted,
      // falls through to the inherited drag. The inverse passed in is extended in place with the
      // inverse rotation, so the mouse point lands in the line's unrotated frame.
      if (getActiveHandle() == OutlineEditor.lock || getActiveHandle() == OutlineEditor.otherLock) {

        // perform logic to determine the new start/end points
        inverse.concatenate(getRotatedRectangle(getContext()).getRotationTransform()
            .createInverse());

        final Point2D localPoint = inverse.transform(p, new Point2D.Double());
        final Point2D[] endpoints = owner.getCurrentEndpoints();
        if (getActiveHandle() == OutlineEditor.lock) {
          endpoints[0] = localPoint;
        } else {
          endpoints[1] = localPoint;
        }

        // Both endpoints go back into rotated coordinates, then the end that is not dragged is
        // replaced by its value from press so only the grabbed end moves.
        Point2D[] newEndpoints =
            new Point2D[] {
                getRotatedRectangle(null).getRotationTransform().transform(endpoints[0],
                    new Point2D.Double()),
                getRotatedRectangle(null).getRotationTransform().transform(endpoints[1],
                    new Point2D.Double()) };

        if (getActiveHandle() == OutlineEditor.lock) {
          newEndpoints[1] = handlePoints[1];
        } else {
          newEndpoints[0] = handlePoints[0];
        }

        // The angle from the second endpoint to the first is snapped and the length kept; the
        // second endpoint is placed by subtracting, so it lies on the opposite side along the same
        // direction.
        if (shapeConstrain) {
          final double slope =
              com.lorromex.common.geom.AngleSnap.snap(Math.atan2(newEndpoints[0].getY()
                  - newEndpoints[1].getY(), newEndpoints[0].getX() - newEndpoints[1].getX()));
          final double distance = newEndpoints[0].distance(newEndpoints[1]);
          if (getActiveHandle() == OutlineEditor.lock) {
            newEndpoints[0] =
                new Point2D.Double(newEndpoints[1].getX() + distance * Math.cos(slope),
                    newEndpoints[1].getY() + distance * Math.sin(slope));

          } else {
            newEndpoints[1] =
                new Point2D.Double(newEndpoints[0].getX() - distance * Math.cos(slope),
                    newEndpoints[0].getY() - distance * Math.sin(slope));

          }
        }

        // The midpoint becomes the rotation centre; rotating by the negative overlay rotation
        // around it gives the unrotated endpoints that are stored, written back into the endpoints
        // array.
        final Point2D newCenter =
            new Point2D.Double(newEndpoints[0].getX() / 2 + newEndpoints[1].getX() / 2,
                newEndpoints[0].getY() / 2 + newEndpoints[1].getY() / 2);

        final AffineTransform rotationTransform =
            AffineTransform.getRotateInstance(
                -Math.toRadians(((Number) ((OutlineOverlay) owner.overlay)
                    .getValue(OutlineValueType.rotation)).floatValue()), newCenter.getX(),
                newCenter.getY());

        endpoints[0] = rotationTransform.transform(newEndpoints[0], endpoints[0]);
        endpoints[1] = rotationTransform.transform(newEndpoints[1], endpoints[1]);

        // The line's integer bounds give position and size; coordinates are stored by adding 0.5
        // and truncating, so 12.5 becomes 13 and 12.4 becomes 12 for non-negative values.
        final Rectangle newBounds = new Line2D.Float(endpoints[0], endpoints[1]).getBounds();

        ((OutlineOverlay) owner.overlay).setValue(OutlineValueType.x0,
            (int) (endpoints[0].getX() + 0.5));
        ((OutlineOverlay) owner.overlay).setValue(OutlineValueType.y0,
            (int) (endpoints[0].getY() + 0.5));
        ((OutlineOverlay) owner.overlay).setValue(OutlineValueType.x1,
            (int) (endpoints[1].getX() + 0.5));
        ((OutlineOverlay) owner.overlay).setValue(OutlineValueType.y1,
            (int) (endpoints[1].getY() + 0.5));

        ((OutlineOverlay) owner.overlay).setPosition(newBounds.getLocation());
        final Dimension newSize = newBounds.getSize();
        // A horizontal or vertical line has an empty side, e.g. (10,5) to (40,5) gives a 30x0 box,
        // which becomes 30x1.
        newSize.width = Math.max(1, newSize.width);
        newSize.height = Math.max(1, newSize.height);
        ((OutlineOverlay) owner.overlay).setSize(newSize);

        return;
      }
    } catch (final NoninvertibleTransformException e) {
      // a non-invertible rotation falls back to the default drag handling
    }
    super.applyDrag(p, multi, accurate, shapeConstrain, inverse);
  }

  /**
   * @param viewport the canvas to get the control points for
   * @return the locations of the line's endpoint handles in viewport coordinates
   */
  protected Point[] getControlPoints(final OverlayViewport viewport) {
    final Point2D[] endpoints = owner.getCurrentEndpoints();
    final RotatedRectangle rotatedRect = getRotatedRectangle(viewport);
    // Concatenation order means each endpoint is first scaled, then offset by the viewport origin,
    // then rotated; storing into a Point rounds each result to whole pixels.
    final AffineTransform transform = new AffineTransform();
    transform.concatenate(rotatedRect.getRotationTransform());
    transform.translate(viewport.getScaleX(), viewport.getScaleY());
    transform.scale(viewport.getScale(), viewport.getScale());

    final Point[] points = new Point[endpoints.length];
    for (int i = 0; i < endpoints.length; i++) {
      points[i] = new Point();
      transform.transform(endpoints[i], points[i]);

    }
    return points;
  }

  @Override
  protected Shape getShape() {
    final OutlineGeometry og = ((OutlineOverlay) owner.overlay).getOutlineModel();
    // Lines with a stroked shape are measured on the stroke; otherwise the plain geometry gives
    // the bounds.
    if (((OutlineOverlay) owner.overlay).isLine() && og.strokedShape != null) {
      return ShapeBounds.boundsOf(DecoratedPath.from(og.strokedShape));
    } else {
      return ShapeBounds.boundsOf(DecoratedPath.from(og.shape));
    }
  }

  @Override
  protected void applyBounds(final Point newPosition, final Dimension newSize,
      final boolean newFlippedX, final boolean newFlippedY) {
    super.applyBounds(newPosition, newSize, newFlippedX, newFlippedY);
    final String shape = (String) ((OutlineOverlay) owner.overlay).getValue(OutlineValueType.shape_path);
    if (shape != null) {
      final GeneralPath path = SvgPathParser.parsePath(shape);
      final AffineTransform trans = new AffineTransform();

      // A flip is applied only when the requested state differs from the last one, so repeated
      // calls with the same flags leave the path unchanged; both scales together give a half-turn.
      if (newFlippedX != flippedX) {
        trans.scale(-1, 1);
        flippedX = newFlippedX;
      }
      if (newFlippedY != flippedY) {
        trans.scale(1, -1);
        flippedY = newFlippedY;
      }

      if (!trans.isIdentity()) {
        path.transform(trans);

        final String newPath = SvgPathParser.toPathString(path);

        ((OutlineOverlay) owner.overlay).setValue(OutlineValueType.shape_path, newPath);
      }
    }
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  protected List getHandles() {
    final List handles;

    // Arrays.asList gives a fixed-size list of the two endpoint handles and rotation.
    if (owner.isDrawing()) {
      handles = new ArrayList();
    } else if (((OutlineOverlay) owner.overlay).isLine()) {
      handles =
          Arrays.asList(new Object[] { OutlineEditor.lock, OutlineEditor.otherLock,
              Quadrilateral.ControlPointType.ROTATE });
    } else {
      handles = super.getHandles();
    }
    return handles;
  }

  @Override
  public void reset() {
    // Clearing the flip state makes the next applyBounds compare against an unflipped path.
    super.reset();
    flippedX = false;
    flippedY = false;
  }

}
