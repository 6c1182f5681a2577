/*
 * Supplies frames for a requested time. When the time equals a mark's start, it paints that mark's
 * Page onto a white, page-sized image and returns an ImageStream over that image; otherwise it
 * returns a DocFrameSource. The page image is allocated once, then cleared and repainted on each
 * exact match.
 */
package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.common.MarkPositions;
import com.lorromex.modify.ZoomInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** Custom TimedLookup that renders the page of a mark into a single image when the time matches the mark exactly **/
class MarkImageProvider implements TimedLookup {
  final DocEventListener session;
  final BufferedImage sourceImage;
  final BufferedImage zoomImage;
  final ZoomInfo zoomInfo;

  /**
   * Both images are sized once here: the source image to the owner's page size, the zoom image to
   * zoomInfo.newSize.
   */
  MarkImageProvider(DocEventListener context, ZoomInfo zoom) {
    this.session = context;
    zoomInfo = zoom;
    sourceImage = new BufferedImage(
      session.owner.sizer.getPageSize().width,
      session.owner.sizer.getPageSize().height,
      BufferedImage.TYPE_INT_ARGB
    );
    zoomImage = new BufferedImage(
      zoomInfo.newSize.width,
      zoomInfo.newSize.height,
      BufferedImage.TYPE_INT_ARGB
    );
  }


  public FrameSource2 valueAt(long timeMS) {
    MarkPositions.Mark page = null;
    // count ends as the 1-based position of the matching mark in list order.
    int count = 0;
    for (MarkPositions.Mark m : session.owner.marks.getMarks()) {
      count++;
      if (m.startMS == timeMS) {
        page = m;
        break;
      }
    }

    if (page != null) {
      final Graphics2D sourceGraphics = sourceImage.createGraphics();
      sourceGraphics.setColor(Color.WHITE);
      sourceGraphics.fillRect(0, 0, sourceImage.getWidth(), sourceImage.getHeight());

      // Pages are numbered only when there is more than one mark. With three marks, a match on the
      // second gets 2; a lone mark gets 0.
      int number = session.owner.marks.getMarks().size() > 1 ? count : 0;

      //Render image content
      session.owner.editContext.paintPage(
        sourceGraphics,
        (Page) page.obj,
        number
      );
      sourceGraphics.dispose();

      return new ImageStream(this, timeMS);
    } else {
      return new DocFrameSource(this, timeMS);
    }
  }

}
