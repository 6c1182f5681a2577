package com.lorromex.editor;

import com.lorromex.common.AnimationUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A task that positions and shows the quickshare popup.
 */
class QuickSharePositioner implements Runnable
 {
   final ScreenshotNotification popup;

   QuickSharePositioner(ScreenshotNotification popup)
   {
     this.popup = popup;
   }

   public void run()
   {
     // only show the popup if it is still the current one

     if (ScreenshotNotification.current != popup) return;

     // With bounds at x=0 and 800 wide and a popup 200 wide, the popup's left edge lands at 800 -
     // 10 - 200 = 590. Its top edge sits 10 below the top of the bounds.
     final int margin = 10;
     Dimension popupSize = popup.window.getSize();
     Rectangle preview = popup.model.getBounds();

     // place the popup at the top right

     Point point = new Point(
        preview.x + preview.width - margin - popupSize.width,
        preview.y + margin);

     Point bottomRight = new Point(
        preview.x + preview.width - margin - popupSize.width,
        preview.y + preview.height - margin - popupSize.height);

     popup.window.setLocation(point);

     popup.delay = 0;

     popup.hideTimer = AnimationUtils.animate(
        300, 30,
        0,
        100,
        new WidthSliderListener(this));

     // The popup is moved before it is made visible.
     popup.window.setVisible(true);
   }
 }
