/*
 * Edits an image overlay interactively. It draws the selection outline and resize handles, turns
 * mouse presses and drags into moving, resizing or cropping the overlay, and keeps the side
 * panel's zoom preview, percent label and scale slider in step with the overlay's zoom. A press
 * (moveTo) records which operation later drags (resize) will run: a handle hit stores activeHandle
 * plus the bounds and zoom at that moment, otherwise dragOrigin holds the overlay position, and
 * clearSelection drops this state. While a color picker is attached, mouse input samples image
 * pixels for a chroma key color if its eyedropper is on and is otherwise ignored. The adjusting
 * and scrollSuppressed flags are shared with the slider listener so the editor's own zoom updates
 * don't echo back into the slider.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.Logger3;
import com.lorromex.common.image.ChromaKeyImageFilter;
import com.lorromex.display.AbstractWebCamOptionsUI;
import com.lorromex.display.EditButton;
import com.lorromex.display.WebCamOptionsModel;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.display.ResizeHandle;
import com.lorromex.edit.display.ResizeService;
import com.lorromex.edit.display.SliderScrollBar;
import com.lorromex.edit.display.ZoomPanel;
import com.lorromex.edit.overlay.OverlayCallback;
import com.lorromex.edit.overlay.OverlayComponentFactory;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.overlay.dim.ChromaImageOverlay;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.ImageValueType;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.modify.ZoomInfo;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ImageOverlayEditor extends BaseEditor implements ValueSetter, OverlayInputHandler {

   private EditorDisplayProperties displayProperties;
   private Image scaleImage;
   private Image cropImage;
   Image zoomImage;
   ChromaImageOverlay overlayState;

   /**
    * Screen rectangles of the handles painted by the last drawSelection, each mapped to the handle
    * it stands for; the map is empty until the first paint, so no handle can be hit before then.
    */
   private Map<Rectangle, ResizeHandle> handles = new HashMap<>();

   /**
    * Handle chosen at the press; while it is non-null, drags resize the overlay instead of moving
    * it.
    */
   private ResizeHandle activeHandle;

   /**
    * Overlay bounds at the press; every drag applies its offset to a copy of these, so drag
    * offsets are totals since the press, not increments.
    */
   private Rectangle startBounds;

   /**
    * The overlay's zoom rectangle at the time of the first mouse click
    */
   Rectangle currentBounds;

   /**
    * Overlay position at the press for a move, or the press point while sampling colors; a drag
    * moves the overlay only when this is set and no handle is active.
    */
   private Point dragOrigin;

   /**
    * Draws the shape twice, first as a solid white line and then as a blue dashed line (4 on, 4
    * off) over it, which gives an outline of alternating white and blue segments.
    */
   public static void drawSelectionOutline(Graphics2D g, Shape r) {
      g.setColor(Color.WHITE);
      g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
      g.draw(r);

      g.setColor(new Color(0x4A78BD));
      float dash[] = { 4, 4 };

      g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
      g.draw(r);
   }

   /**
    * When true, handle drags also reshape the zoom rectangle, so they crop rather than only scale,
    * and the handles use the crop image; the panel toggle flips it.
    */
   boolean cropMode;

   ZoomPanel zoomPanel;

   private EditButton percentButton;

   SliderScrollBar scaleScrollBar;

   /**
    * Set just before the editor changes the slider itself, so the slider listener ignores the next
    * adjustment event.
    */
   boolean scrollSuppressed;

   /**
    * True while the slider listener applies a new zoom; refresh and setValue return early then, so
    * the overlay's change notice can't reset the slider mid-drag.
    */
   boolean adjusting;

   /**
    * Remembers that the eyedropper cursor was shown last, so the first call after the eyedropper
    * turns off returns the default cursor.
    */
   private boolean cursorPending;

   /**
    * Loads the three handle images and registers the editor as the overlay's listener; dispose
    * removes that listener again.
    */
   public ImageOverlayEditor(ImageOverlay o) {
      super(o);
      overlay = o;
      overlayState = ((ImageOverlay) overlay).getModel();
      displayProperties = Edit2Body.getDisplayProperties();
      scaleImage = displayProperties.getImageResource("edit2.overlay.editor.image.dragpoint", "scale");
      cropImage = displayProperties.getImageResource("edit2.overlay.editor.image.dragpoint", "crop");
      zoomImage = displayProperties.getImageResource("edit2.overlay.editor.image.dragpoint", "zoom");

      ((ImageOverlay) overlay).addListener(this);
   }

   public void enableCropMode() {
      cropMode = true;
   }

   /**
    * Non-null while a chroma key picker is attached; mouse input then never moves or resizes the
    * overlay.
    */
   WebCamOptionsModel colorPicker;
   /**
    * Transform built at each press from the screen bounds and the zoom; later drags reuse it to
    * turn pointer positions into the points passed to pickColorAt.
    */
   AffineTransform xf;

   public void setColorPicker(WebCamOptionsModel colorPicker) {
      this.colorPicker = colorPicker;
   }

   /**
    * With Shift held and Alt not, this returns the centre of the NW handle's rectangle; for
    * example, a 9x9 handle at (100,50) gives (104,54). Otherwise, or when no handles have been
    * painted, it falls back to getNavigationPoint.
    */
   @Override
   public Point handleKey(OverlayPlayImageContainer container, KeyEvent e) {
      Rectangle centerCandidate = null;
      for (Map.Entry<Rectangle, ResizeHandle> h : this.handles.entrySet()) {
         if (e.isShiftDown() && !e.isAltDown() && h.getValue().toString().equalsIgnoreCase("NW")) {
            centerCandidate = h.getKey();
         }
         if (centerCandidate != null) {
            return new Point(centerCandidate.x + centerCandidate.width / 2, centerCandidate.y + centerCandidate.height / 2);
         }
      }
      return getNavigationPoint(container, e, this.handles);
   }

   /**
    * Turns the eyedropper off before dropping the picker, so the picker's active state isn't left
    * on.
    */
   @Override
   public void dispose() {
      ((ImageOverlay) overlay).removeListener(this);
      if (isColorPickerActive()) {
         colorPicker.setChromaKeyEyedropperActive(false);
      }
      colorPicker = null;
   }

   @Override
   public EditValueType[] getValueTypes() {
      return ImageValueType.values();
   }

   /**
    * If the overlay can't compute its transformed bounds, this returns an empty rectangle at the
    * origin, so hit tests and drawing see nothing instead of throwing.
    */
   @Override
   public Rectangle getBounds5(OverlayViewport vp) {
      try {
         return ((ImageOverlay) overlay).getTransformedBounds(vp);
      } catch (Exception e) {
         Logger3.error("Failed to get bounds for overlay: " + overlay, e);
         return new Rectangle();
      }
   }

   /**
    * Handle rectangles are tested as well, so a press on a handle counts even where the handle
    * lies outside the overlay bounds.
    */
   @Override
   public boolean containsPoint(Point p, OverlayViewport vp) {
      if (!overlayState.isSelectable()) {
         return false;
      }
      for (Map.Entry<Rectangle, ResizeHandle> h : handles.entrySet()) {
         if (h.getKey().contains(p)) {
            return true;
         }
      }
      return getBounds5(vp).contains(p);
   }

   /**
    * Called on press. With the eyedropper on, it samples the pressed pixel at once; with a picker
    * attached but idle, it ignores the press.
    */
   @Override
   public void moveTo(Point p, boolean resize, OverlayViewport vp) {
      xf = com.bric.geom.o.a(getBounds5(vp), ((ImageOverlay) overlay).getZoom());
      if (isColorPickerActive()) {
         dragOrigin = p;
         pickColorAt((Point) xf.transform(dragOrigin, new Point()));
         return;
      } else if (colorPicker != null) {
         return;
      }
      if (!overlayState.isSelectable()) {
         return;
      }
      // A resize request acts as a press on the south-east corner, whatever the point.
      if (resize) {
         startBounds = ((ImageOverlay) overlay).getBounds();
         currentBounds = ((ImageOverlay) overlay).getZoom();
         activeHandle = ResizeService.ResizeCorner.SE;
         return;
      }
      for (Map.Entry<Rectangle, ResizeHandle> h : handles.entrySet()) {
         if (h.getKey().contains(p)) {
            startBounds = ((ImageOverlay) overlay).getBounds();
            currentBounds = ((ImageOverlay) overlay).getZoom();
            activeHandle = h.getValue();

            return;
         }
      }
      // No handle was hit, so the overlay's position is recorded and drags move it.
      dragOrigin = ((ImageOverlay) overlay).getPosition();
   }

   /**
    * Drag handler; dx and dy are offsets from the press point. A null point while sampling reaches
    * the picker check and is ignored.
    */
   @Override
   public void resize(Point p, int dx, int dy, boolean completed) {
      if ((p != null) && isColorPickerActive()) {
         pickColorAt((Point) xf.transform(p, new Point()));
         return;
      } else if (colorPicker != null) {
         return;
      }
      if (activeHandle != null) {
         resizeOverlay(dx, dy, completed);
      } else if (dragOrigin != null) {
         moveOverlay(dx, dy, completed);
      }
   }

   /**
    * Ends the eyedropper. While a picker is attached the press state is kept; otherwise it is all
    * cleared, so drags do nothing until the next press.
    */
   @Override
   public void clearSelection() {
      if (isColorPickerActive()) {
         colorPicker.setChromaKeyEyedropperActive(false);
      }
      if (colorPicker != null) {
         return;
      }
      dragOrigin = null;
      activeHandle = null;
      startBounds = null;
      currentBounds = null;
   }

   /**
    * Clamps the point into the original image, so (-3, 900) in a 640x480 image becomes (0, 479).
    * It then mirrors x when the chroma key filter flips horizontally, before reading that pixel as
    * the key color.
    */
   private void pickColorAt(Point p) {
      Dimension workingSize = ((ImageOverlay) overlay).getOriginalSize();
      p.x = Math.max(0, Math.min(workingSize.width - 1, p.x));
      p.y = Math.max(0, Math.min(workingSize.height - 1, p.y));
      // get pixel color from the overlay image
      final BufferedImage img = ((ImageOverlay) overlay).getModel().getBaseImage();
      final ChromaKeyImageFilter keyFilter = ((ImageOverlay) overlay).getChromaKeyFilter();
      // Handle unflipping if necessary
      if (keyFilter != null && keyFilter.getFlipHorizontal()) {
         p.x = (img.getWidth() - 1) - p.x;
      }
      // Grab the pixel
      Color c = new Color(img.getRGB(p.x, p.y));
      colorPicker.setChromaKeyColor(c);
   }

   /**
    * Non-selectable overlays always get the default cursor. Locked-aspect overlays never show the
    * move cursor, matching moveOverlay, which won't move them.
    */
   @Override
   public Cursor getCursor(Point p, OverlayViewport vp) {
      if (!overlayState.isSelectable()) {
         return Cursor.getDefaultCursor();
      }
      if (isColorPickerActive()) {
         cursorPending = true;
         return AbstractWebCamOptionsUI.eyedropperCursor;
      } else if (cursorPending) {
         cursorPending = false;
         return Cursor.getDefaultCursor();
      } else if (colorPicker != null) {
         return Cursor.getDefaultCursor();
      }
      for (Map.Entry<Rectangle, ResizeHandle> h : handles.entrySet()) {
         if (h.getKey().contains(p)) {
            return h.getValue().getCursor();
         }
      }
      if (containsPoint(p, vp) && !((ImageOverlay) overlay).isLockedAspect()) {
         return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
      }
      return Cursor.getDefaultCursor();
   }

   @Override
   public void drawOverlay(Graphics2D g2d, OverlayViewport vp) {
      // Width and height are shrunk by one so the outline's right and bottom edges fall inside the
      // bounds.
      Rectangle r = getBounds5(vp);
      drawSelectionOutline(g2d, new Rectangle(r.x, r.y, r.width - 1, r.height - 1));
   }

   /**
    * With a picker attached only the outline is drawn. Otherwise the handle map is rebuilt from
    * the current bounds before painting, and that rebuild is what makes the handles hittable.
    */
   @Override
   public void drawSelection(Graphics2D g2d, OverlayViewport vp) {
      if (colorPicker != null) {
         // suppress normal selection
         drawOverlay(g2d, vp);
         return;
      }
      Rectangle r = getBounds5(vp);
      Image handleImage = cropMode ? cropImage : scaleImage;
      Dimension handleSize = new Dimension(handleImage.getWidth(null), handleImage.getHeight(null));
      handles.clear();
      handles.putAll(ResizeService.getAllHandles(r, handleSize));
      for (Rectangle hr : handles.keySet()) {
         g2d.drawImage(handleImage, hr.x, hr.y, null);
      }
   }

   /**
    * Callback set through setCallback; the reset button reports its start and status through it.
    */
   OverlayCallback changeListener;

   @Override
   public void setCallback(OverlayCallback c) {
      this.changeListener = c;
   }

   @Override
   public OverlayComponentFactory getComponentFactory() {
      return new ImageEditorPanelFactory(this);
   }

   /**
    * Creates the percent button and scale slider and stores both on the editor, so refresh and the
    * slider listener can update them later.
    */
   JComponent buildScalePanel(final Runnable repaint) {
      final String scalebarKey = "edit2.overlay.editor.image.scalebar";
      percentButton = new EditButton(displayProperties, scalebarKey + ".percent", Collections.singletonMap("PERCENT", getScalePercent() + ""), null);

      scaleScrollBar = new SliderScrollBar(displayProperties, scalebarKey);
      scaleScrollBar.setToolTipValueService(new ScalePercentFormatter(this));

      int topBorder = 4;
      updateScrollBar();
      scaleScrollBar.setBorder(new EmptyBorder(topBorder, 3, 0, 3));//left, bottom, right

      scaleScrollBar.addAdjustmentListener(new ScaleScrollListener(this, repaint));

      JPanel scrollPane = new JPanel(new BorderLayout(0, 0));
      scrollPane.setOpaque(false);
      scrollPane.add(scaleScrollBar, BorderLayout.PAGE_START);
      JPanel getScalePercentPanel = new JPanel(new BorderLayout(0, 0));
      getScalePercentPanel.setOpaque(false);
      getScalePercentPanel.add(scrollPane, BorderLayout.CENTER);
      return getScalePercentPanel;
   }

   /**
    * Returns the zoom width as a percent of the smaller of the zoom info's full and new widths, in
    * integer math. For example, full width 800, new width 400 and a zoom 200 wide give 100*200/400
    * = 50.
    */
   final int getScalePercent() {
      ZoomInfo zoomInfo = new ZoomInfo(((ImageOverlay) overlay).getOriginalSize(), ((ImageOverlay) overlay).getSize());
      final Rectangle zoom = ((ImageOverlay) overlay).getZoom();
      if (zoomInfo.fullSize.width < zoomInfo.newSize.width) {
         return 100 * zoom.width / zoomInfo.fullSize.width;
      }
      return 100 * zoom.width / zoomInfo.newSize.width;
   }

   /**
    * Returns the ratio of original size to displayed size as a percent on the tighter axis, never
    * below 100; for example, 800x600 shown at 400x400 gives min(200, 150) = 150.
    */
   private int getMaxScalePercent() {
      return Math.max(100, Math.min(100 * ((ImageOverlay) overlay).getOriginalSize().width / ((ImageOverlay) overlay).getSize().width, 100 * ((ImageOverlay) overlay).getOriginalSize().height / ((ImageOverlay) overlay).getSize().height));
   }

   /**
    * The new position is the press position plus the total drag offset; locked-aspect overlays
    * stay where they are.
    */
   private void moveOverlay(int dx, int dy, boolean dragging) {
      int newX = dragOrigin.x + dx;
      int newY = dragOrigin.y + dy;
      if (!((ImageOverlay) overlay).isLockedAspect()) {
         Point newLocation = new Point(newX, newY);
         ((ImageOverlay) overlay).setPosition(newLocation);
      }
   }

   private void resizeOverlay(int dx, int dy, boolean dragging) {
      // Applies the handle's strategy to a copy of the bounds at the press with the offsets
      // negated, keeping the zoom's aspect unless crop mode is on.
      Rectangle r = activeHandle.getResizeStrategy().resize(-dx, -dy, new Rectangle(startBounds), new CropAspectProvider(this));

      if (cropMode) {
         // dw converts screen pixels to zoom pixels: a zoom 400 wide on bounds 200 wide gives 2,
         // so a 10-pixel drag moves the zoom edge by 20.
         float dw = currentBounds.width * 1f / startBounds.width;
         int dww = Math.round(dx * dw);
         int dhh = Math.round(dy * dw);
         // In crop mode the zoom reshapes freely, so the crop can change its aspect.
         Rectangle zoom = activeHandle.getResizeStrategy().resize(-dww, -dhh, new Rectangle(currentBounds), new FreeAspectProvider(this));

         ZoomInfo info = new ZoomInfo(((ImageOverlay) overlay).getOriginalSize(), r.getSize());
         // Keeps the reshaped zoom inside the full image before the overlay bounds are corrected
         // below.
         Rectangle clamped = ResizeService.clampToFullSize(zoom, info);

         // shift the overlay bounds by whatever the clamping cut off the zoom
         r.x -= (zoom.x - clamped.x) / dw;
         r.y -= (zoom.y - clamped.y) / dw;
         r.height -= (zoom.height - clamped.height) / dw;
         r.width -= (zoom.width - clamped.width) / dw;

         ((ImageOverlay) overlay).setZoom(clamped, false);
      }

      ((ImageOverlay) overlay).setPosition(r.getLocation());
      ((ImageOverlay) overlay).setSize(r.getSize());
   }

   @Override
   public void refresh() {
      // Skipped while the slider listener applies a zoom, because that listener refreshes the
      // label and preview itself.
      if (adjusting) {
         return;
      }
      refreshZoomPanel();
      refreshPercentButton();
      updateScrollBar();
   }

   @Override
   public void setValue(Overlay o, EditValueType valueType, ValueStore valueStore, Serializable before, Serializable after, boolean release) {
      if (adjusting) {
         return;
      }
      // Only zoom changes matter here; they trigger the same three updates as refresh.
      if (valueType == ImageValueType.zoom) {
         refreshZoomPanel();
         refreshPercentButton();
         updateScrollBar();
      }
   }

   final void refreshZoomPanel() {
      if (zoomPanel != null) {
         Dimension workingSize = ((ImageOverlay) overlay).getOriginalSize();
         int pw = 144;
         // Preview width is 144, capped at the image width: a 100x50 image gives 100x50, and a
         // 1440x960 image gives 144x96.
         if (pw > workingSize.width) {
            pw = workingSize.width;
         }
         int ph = pw * workingSize.height / workingSize.width;
         zoomPanel.setZoomWindowSize(new Dimension(pw, ph));
         zoomPanel.setZoomInfo(new ZoomInfo(workingSize, ((ImageOverlay) overlay).getSize()));
         zoomPanel.setZoom(((ImageOverlay) overlay).getZoom());
         zoomPanel.setImage(overlayState.hasCustomShape());
         zoomPanel.revalidate();
      }
   }

   final void refreshPercentButton() {
      if (percentButton != null) {
         percentButton.setVariables(Collections.singletonMap("PERCENT", getScalePercent() + ""));
      }
   }

   private void updateScrollBar() {
      if (scaleScrollBar != null) {
         int percent = getScalePercent();
         // The slider is only touched when it disagrees with the percent, so an unchanged percent
         // leaves the suppress flag unset.
         if (percent != scaleScrollBar.getValue()) {
            scrollSuppressed = true;

            // Value is the current percent, extent 20, minimum 10 and maximum 20 plus the largest
            // scale, so the thumb can reach exactly getMaxScalePercent.
            scaleScrollBar.setValues(
                  percent,
                  20,
                  10,
                  20 + getMaxScalePercent());
         }
      }
   }

   /**
    * Rebuilds the zoom from a percent and the zoom at slider press: sized to that percent of the
    * smaller width with the new size's aspect, kept centred on the old zoom, then pulled inside
    * the full image. For full 800x600, new 400x300, percent 50 and start zoom (0,0,800,600), it
    * gives width 200, height 150, then x 300 and y 225.
    */
   void applyScalePercent(int percent, Rectangle startBounds, boolean dragging) {
      Rectangle zoom = new Rectangle(startBounds);
      ZoomInfo info = new ZoomInfo(((ImageOverlay) overlay).getOriginalSize(), ((ImageOverlay) overlay).getSize());
      //scale
      int portrait;
      if (info.fullSize.width < info.newSize.width) {
         portrait = percent * info.fullSize.width / 100;
      } else {
         portrait = percent * info.newSize.width / 100;
      }
      zoom.width = portrait;
      zoom.height = portrait * info.newSize.height / info.newSize.width;

      //recenter
      zoom.y -= (zoom.height - startBounds.height) / 2;
      zoom.x -= (zoom.width - startBounds.width) / 2;

      //move within
      if (zoom.x < 0) {
         // Past the left edge: the overhang is added to the width, x is pinned to 0 and the height
         // is re-derived from the aspect.
         zoom.width += (Math.abs(zoom.x));
         zoom.x = 0;
         zoom.height = zoom.width * info.newSize.height / info.newSize.width;
      }
      if (zoom.y < 0) {
         zoom.height += Math.abs(zoom.y);
         zoom.y = 0;
         zoom.width = zoom.height * info.newSize.width / info.newSize.height;
      }
      // Past the right or bottom edge: that side is trimmed to fit and the other side is
      // re-derived from the aspect.
      if (zoom.x > info.fullSize.width - zoom.width) {
         zoom.width = info.fullSize.width - zoom.x;
         zoom.height = zoom.width * info.newSize.height / info.newSize.width;
      }
      if (zoom.y > info.fullSize.height - zoom.height) {
         zoom.height = info.fullSize.height - zoom.y;
         zoom.width = zoom.height * info.newSize.width / info.newSize.height;
      }
      ((ImageOverlay) overlay).setZoom(zoom, dragging);
   }

   /**
    * True only with a picker attached and its eyedropper switched on.
    */
   private boolean isColorPickerActive() {
      return colorPicker != null && colorPicker.getChromaKeyEyedropperActive();
   }

}
