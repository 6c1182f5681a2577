/*
 * Draws a microphone level meter over a button, both as a Painter and as a tool item decorator,
 * and receives audio levels. onValue records low readings and queues a LevelUpdateTask, which
 * turns the level into a percentage of maxLevel and triggers a repaint. paintOverlay then draws
 * either the "off" image, before any level arrives, or the empty meter, a filled part sized by the
 * percentage and the overlay at reduced or full opacity. setHidden suppresses all drawing.
 */
package com.lorromex.display;

import com.lorromex.AudioUtils;
import com.lorromex.common.Logger3;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.sound.sampled.AudioFormat;

class OverlayRenderer implements Painter, ItemDecorator, AudioLevelListener {

   ToolItem owner;
   EditButton button;
   /**
    * Set by setAudioFormat. LevelUpdateTask divides by it, so it has to be set before levels
    * arrive.
    */
   int maxLevel;
   int levelPercent;
   private int nudgeX;
   private int nudgeY;
   /**
    * Three slots for low readings. MAX_VALUE marks an unused slot, and getAverageLevel tests for
    * it.
    */
   private int minLevelFirst;
   private int minLevelSecond;
   private int minLevelThird;
   private Image offImage;
   private Image emptyMeter;
   private Image fullMeter;
   private DisplayLayer overlayImage;
   private boolean showOff;
   private boolean hidden;
   private String keyPrefix;
   final ModControlsV2 controls;


   OverlayRenderer(ModControlsV2 controls, String keyPrefix, EditButton button) {
      this.controls = controls;
      levelPercent = 0;
      minLevelFirst = Integer.MAX_VALUE;
      minLevelSecond = Integer.MAX_VALUE;
      minLevelThird = Integer.MAX_VALUE;

      this.keyPrefix = keyPrefix;
      this.button = button;
      this.button.setDecorator(this);
      // Stays true, showing the "off" image, until the first onValue with a controls panel
      // present.
      this.showOff = true;

      offImage = this.controls.properties.getImage(keyPrefix + ".overlay.off", "image");
      emptyMeter = this.controls.properties.getImage(keyPrefix + ".overlay.meter.empty", "image");
      fullMeter = this.controls.properties.getImage(keyPrefix + ".overlay.meter.full", "image");
      overlayImage = this.controls.properties.getLayer(keyPrefix + ".overlay");

      nudgeX = this.controls.properties.getValue(keyPrefix, "nudge.x", 0);
      nudgeY = this.controls.properties.getValue(keyPrefix, "nudge.y", 0);
   }

   void setButton(EditButton button) {
      this.button = button;
      this.button.setDecorator(this);
   }

   void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   @Override
   public void paint(Graphics2D gfx) {
      paintOverlay(gfx);
   }

   @Override
   public void decorate(ToolItem item, Graphics gfx) {
      paintOverlay((Graphics2D)gfx);
   }

   /**
    * Paints the level meter overlay, shifted by the configured nudge offset.
    *
    * @param gfx the graphics to paint into
    */
   private void paintOverlay(Graphics2D gfx) {
      if (overlayImage == null) {
         return;
      }
      // A disabled button shows the overlay only when the "showwhendisabled" property is true; the
      // default is false.
      if ((button != null) && !button.isEnabled()) {
         if (!controls.properties.getValue(keyPrefix, "showwhendisabled", false)) {
            return;
         }
      }

      if (hidden) {
         return;
      }

      // Every early return comes before this shift, and the matching translate at the end restores
      // the caller's origin.
      gfx.translate(nudgeX, nudgeY);

      if (showOff) {
         gfx.drawImage(offImage, 0, 0, null);
      } else {
         if (emptyMeter != null) {
            gfx.drawImage(emptyMeter, 0, 0, null);
         }

         if (fullMeter != null) {
            int amplifiedLevel = this.levelPercent;
            // Low levels are quadrupled to make them visible, e.g. 5 becomes 20 and 9 becomes 36,
            // while 10 stays 10.
            if (amplifiedLevel < 10) {
               amplifiedLevel *= 4;
            }
            // e.g. a 200-pixel meter at 36 gives a fill 72 pixels wide.
            int fullWidth = (int)(fullMeter.getWidth(null) * (amplifiedLevel/100f));
            if (fullWidth > 0) {
               // The cast requires fullMeter to be a BufferedImage. The sub-image is skipped when
               // the width rounds down to zero.
               gfx.drawImage(((BufferedImage) fullMeter).getSubimage(0, 0, fullWidth, fullMeter.getHeight(null)), 0, 0, null);
            }
         }

         // At 0 percent the overlay is drawn at 60% opacity; from 1 percent it is drawn at full
         // opacity.
         float alpha = 0.6f;
         if (levelPercent >= 1) {
            alpha = 1.0f;
         }

         Composite originalComposite = gfx.getComposite();
         gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
         gfx.drawImage(overlayImage.getCenter(), 0, 0, null);
         // The original composite is restored so later painting is not made translucent.
         gfx.setComposite(originalComposite);
      }

      gfx.translate(-nudgeX, -nudgeY);
   }

   @Override
   public void setAudioFormat(AudioFormat format) {
      maxLevel = AudioUtils.getMaxSampleValue(format);
   }

   /**
    * Averages the filled slots with integer division and returns -1 before any reading. Each
    * reading replaces the first slot it undercuts, e.g. readings 50, 60, 40 leave 40, 60 and an
    * unused slot, which gives (40 + 60) / 2 = 50.
    */
   public int getAverageLevel() {
      if (minLevelFirst == Integer.MAX_VALUE) {
         return -1;
      }

      int sum = minLevelFirst;
      int samples = 1;
      if (minLevelSecond < Integer.MAX_VALUE) {
         sum += minLevelSecond;
         ++samples;
      }
      if (minLevelThird < Integer.MAX_VALUE) {
         sum += minLevelThird;
         ++samples;
      }
      int averageLevel = sum / samples;
      Logger3.debug("Minlevel1: " + minLevelFirst + " Minlevel2: " + minLevelSecond + " Minlevel3: " + minLevelThird + " AVG: " + averageLevel);
      return averageLevel;
   }

   @Override
   public void onValue(int level) {
      // Without a controls panel the reading is dropped: showOff stays unchanged and no repaint is
      // queued.
      if (this.controls.controlsPanel == null) {
         return;
      }

      showOff = false;
      if (level < minLevelFirst) {
         minLevelFirst = level;
      } else if (level < minLevelSecond) {
         minLevelSecond = level;
      } else if (level < minLevelThird) {
         minLevelThird = level;
      }
      // The percentage update and repaint run on the event thread.
      EventQueue.invokeLater(new LevelUpdateTask(this, level));
   }
}
