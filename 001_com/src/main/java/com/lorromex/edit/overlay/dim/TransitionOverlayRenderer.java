/*
 * Paints a transition effect between two frames taken from a FrameSource, over the span given by
 * timing on a host overlay. It registers with the host's parent as a listener. Any value change,
 * or a change of the source's background colour, calls reset, which drops the cached frames and
 * the effect object so the next paint2 fetches them again. When start plus end reaches the
 * source's duration, the 'to' frame is fixed at the last frame and the 'from' frame follows the
 * current time. Otherwise 'from' is fixed before the start and 'to' follows the current time.
 */
package com.lorromex.edit.overlay.dim;

import com.bric.image.a.P;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.MathUtils;
import com.lorromex.common.Pair;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.Overlay.Type;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.overlay.overlays.ShadowedOverlay;
import com.lorromex.edit.value.TransitionTypeValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.TransitionValueType;
import com.lorromex.editor.ImageTransitionPair;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.Map;

public class TransitionOverlayRenderer implements ValueSetter, OverlayPainter, ImageTransitionPair {
   private long lastTime;
   private ShadowedOverlay host;
   private TimeSpan timing;
   private TransitionTypeValue lastTransition;
   /**
    * Effect built by the current transition type; kept until reset or until the type changes.
    */
   private P renderer;
   private Pair fromFrame;
   private Pair toFrame;
   private Color lastColor;
   private FrameSource frames;
   /**
    * Latches to true once a source reports a webcam and is never cleared afterwards, not even by
    * setFrames or reset.
    */
   private boolean webcamReady;

   public TransitionOverlayRenderer(ShadowedOverlay host, TimeSpan timing) {
      this.host = host;
      this.timing = timing;
      this.host.getParent().addListener(this);
   }

   /**
    * Screen overlays always qualify; webcam overlays qualify only once a source with a webcam has
    * been seen.
    */
   public boolean appliesTo(Overlay overlay) {
      if (!this.webcamReady) {
         this.webcamReady = this.frames != null && this.frames.hasWebcam();
      }

      return overlay.getType() == Overlay.Type.screen || overlay.getType() == Overlay.Type.webcam && this.webcamReady;
   }

   public void setFrames(FrameSource frames) {
      this.frames = frames;
   }

   public FrameSource getFrames() {
      return this.frames;
   }

   @Override
   public boolean isSelectable() {
      return true;
   }

   @Override
   public boolean isMovable() {
      return false;
   }

   @Override
   public void reset() {
      this.fromFrame = null;
      this.toFrame = null;
      this.lastTime = -1L;
      this.renderer = null;
   }

   /**
    * Every value change, whatever its type or adjusting flag, drops the cached frames and effect.
    */
   @Override
   public void setValue(Overlay overlay, EditValueType valueType, ValueStore store, Serializable oldValue, Serializable newValue, boolean adjusting) {
      this.reset();
   }

   /**
    * Thumbnail of the 'from' side, scaled to a width of 150; frames is read without a null check,
    * so setFrames must have supplied a source. At the end of the source this is the frame after
    * start plus end minus the host's layout offset; otherwise it is the frame before start minus
    * that offset.
    */
   @Override
   public BufferedImage getFromImage() {
      return ImageUtils.scaleToWidth(
         this.timing.getStart() + this.timing.getEnd() >= this.frames.getDuration()
            ? (BufferedImage)this.frames.getFrameAfter(this.timing.getStart() + this.timing.getEnd() - this.host.getLayoutInfo().getOffset()).getFirst()
            : (BufferedImage)this.frames.getFrameBefore(this.timing.getStart() - this.host.getLayoutInfo().getOffset()).getFirst(),
         150
      );
   }

   /**
    * Thumbnail of the 'to' side at width 150. When the span reaches the end, this is the frame
    * before the full duration; otherwise it is the frame after start plus end minus the layout
    * offset.
    */
   @Override
   public BufferedImage getToImage() {
      return ImageUtils.scaleToWidth(
         this.timing.getStart() + this.timing.getEnd() >= this.frames.getDuration()
            ? (BufferedImage)this.frames.getFrameBefore(this.frames.getDuration()).getFirst()
            : (BufferedImage)this.frames.getFrameAfter(this.timing.getStart() + this.timing.getEnd() - this.host.getLayoutInfo().getOffset()).getFirst(),
         150
      );
   }

   @Override
   public void paint2(Graphics2D graphics, OverlayViewport viewport, boolean fast, long time) {
      if (this.frames != null) {
         // lastColor starts null, so the first paint also resets and records the colour.
         if (this.lastColor == null || !this.lastColor.equals(this.frames.getBackgroundColor())) {
            this.reset();
            this.lastColor = this.frames.getBackgroundColor();
         }

         // a transition reaching the end of the frames leads into the last frame
         boolean atEnd = this.timing.getStart() + this.timing.getEnd() >= this.frames.getDuration();
         if (atEnd) {
            if (this.toFrame == null) {
               this.toFrame = this.frames.getFrameBefore(this.frames.getDuration());
            }
         } else if (this.fromFrame == null) {
            this.fromFrame = this.frames.getFrameBefore(this.timing.getStart() - this.host.getLayoutInfo().getOffset());
         }

         // The frame after the current time is fetched on every paint, while the fixed side is
         // fetched only once until the next reset.
         long currentTime = this.host.getLayoutInfo().getTime();
         if (atEnd) {
            this.fromFrame = this.frames.getFrameAfter(currentTime);
         } else {
            this.toFrame = this.frames.getFrameAfter(currentTime);
         }

         if (this.fromFrame != null && this.toFrame != null) {
            TransitionTypeValue transition = (TransitionTypeValue)this.host.getValue(TransitionValueType.type);
            // Compared by identity, so choosing another transition type builds a new effect on the
            // next paint.
            if (this.renderer == null || this.lastTransition != transition) {
               this.lastTransition = transition;
               this.renderer = transition.createTransition();
            }

            // Only types that offer directions look up the stored direction map, which is keyed by
            // transition type; a missing entry hands no direction to the effect.
            if (transition.getDirections().length > 0) {
               Integer direction = (Integer)((Map)this.host.getValue(TransitionValueType.direction)).get(transition);
               if (direction != null) {
                  this.renderer.a(direction.intValue());
               }
            }

            // Progress is MathUtils.interpolate of the time elapsed since start, with the range 0
            // to 1 and end as the last argument.
            float progress = MathUtils.interpolate(currentTime - this.timing.getStart(), 0.0F, 1.0F, this.timing.getEnd());
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Fast paints use nearest-neighbour interpolation; normal paints use bilinear.
            if (fast) {
               graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            } else {
               graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            }

            // The viewport offset and scale are applied before the effect draws and undone in
            // reverse order afterwards, so later painters get the transform back as it was.
            graphics.translate(viewport.getScaleX(), viewport.getScaleY());
            graphics.scale(viewport.getScale(), viewport.getScale());
            this.renderer.a(graphics, (BufferedImage)this.fromFrame.getFirst(), (BufferedImage)this.toFrame.getFirst(), progress);
            graphics.scale(1.0F / viewport.getScale(), 1.0F / viewport.getScale());
            graphics.translate(-viewport.getScaleX(), -viewport.getScaleY());
         }

      }
   }

   /**
    * Unregisters from the parent and releases the source before resetting; after this, paint2 does
    * nothing until setFrames supplies a new source.
    */
   @Override
   public void dispose() {
      this.host.getParent().removeListener(this);
      if (this.frames != null) {
         this.frames.release();
         this.frames = null;
      }

      this.reset();
   }
}
