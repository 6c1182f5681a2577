/*
 * Builds captioned recording thumbnails. loadImage parses an id with an optional size and loads
 * the thumbnail through FileNamer. When a size is given, it letterboxes the thumbnail onto a black
 * canvas of that size. It then paints a translucent band at the bottom holding the title, the
 * duration and a date. wrapText breaks the title to the image width minus both side pads, and the
 * band grows upward with the number of lines.
 */
package com.lorromex.editor;

import com.lorromex.FileNamer;
import com.lorromex.common.FitLayout;
import com.lorromex.common.ImageProvider;
import com.lorromex.common.ImageUtil;
import com.lorromex.common.Logger;
import com.lorromex.common.TimeFormat;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

class CaptionedImageLoader implements ImageProvider {
  public java.awt.Image loadImage(String spec) {
    // Format is "<id>" or "<id>/<width>x<height>".
    String[] parts = spec.split("/");
    String name = parts[0];

    BufferedImage img;
    FileNamer fn;
    try {
      fn = new FileNamer(name);
      img = fn.getThumbnail();
    } catch (Exception e) {
      Logger.error("Failed to load image for id: " + name,
          e);
      // A failed load yields a plain black 200x100 image with no caption, so callers still get an
      // image.
      return new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
    }
    if (parts.length > 1) {
      String[] dims = parts[1].split("x");
      int w = Integer.valueOf(dims[0]);
      int h = Integer.valueOf(dims[1]);
      BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      // The thumbnail is drawn into the fitted bounds over the black fill, and the black border at
      // w - 1, h - 1 stays inside the canvas.
      FitLayout lb = ImageUtil.fitInside(img, w, h);
      Graphics2D s = scaled.createGraphics();
      s.setColor(Color.BLACK);
      s.fillRect(0, 0, w, h);
      s.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
          RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      Rectangle r = lb.bounds;
      s.drawImage(img, r.x, r.y, r.width, r.height, null);
      s.drawRect(0, 0, w - 1, h - 1);
      s.dispose();
      img = scaled;
    }

    String title = fn.getTitle(EditorManager.unnamedDirKey);
    int sidePad = 10;
    int bottomPad = 5;

    Graphics2D g = img.createGraphics();
    g.setFont(new Font("Arial", Font.BOLD, 14));
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    List<String> lines = wrapText(g, title, img
        .getWidth() - sidePad * 2);
    String modified = "";
    // The date is empty in the publish-history display and is the creation time while the editor
    // is busy. Otherwise it is the last-modified time, and it stays empty if reading that fails.
    if (!EditorManager.isPublishHistoryDisplay()) {
      if (EditorManager.busy) {
        modified = TimeFormat.formatDate(new Date(fn.getCreationTime()));
      } else {
        try {
          modified = TimeFormat.formatDate(new Date(fn.getLastModified()));
        } catch (IOException e) {
          Logger.error("Failed to get last modified date.",
              e);
        }
      }
    }

    // Room is reserved for the title lines plus the duration line. With 2 title lines, a 17-pixel
    // line height and a 120-pixel image, totalHeight is 51 and the first baseline is 120 - 34 - 10
    // - 5 = 71.
    int totalHeight = (lines.size() + 1) * g.getFontMetrics().getHeight();
    int y = img.getHeight() - (totalHeight - g.getFontMetrics().getHeight())
        - sidePad - bottomPad;
    int x = sidePad;

    Composite old = g.getComposite();
    g.setColor(Color.BLACK);
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
    // The band starts 20 pixels above the first baseline (51 in the example above) to cover the
    // text's ascent, and runs to the bottom edge at 80% opacity.
    g.fillRect(0, y - sidePad * 2, img.getWidth(), img.getHeight() - (y - sidePad * 2));
    g.setComposite(old);
    g.setColor(Color.WHITE);
    for (Iterator it = lines.iterator(); it.hasNext();) {
      String part = (String) it.next();
      g.drawString(part, x, y);
      y += g.getFontMetrics().getHeight();
    }

    y += bottomPad;
    g.setFont(g.getFont().deriveFont(Font.PLAIN, 12f));
    g.drawString(
        TimeFormat.formatDuration(fn.getDuration(), false)
            + " min", x, y);
    int modifiedWidth = g.getFontMetrics().stringWidth(modified);
    g.drawString(modified, img.getWidth() - sidePad - modifiedWidth, y);
    g.dispose();

    return img;
  }

  /**
   * Greedy wrap: words are appended while the joined line fits within w. A word wider than w on
   * its own still gets a line of its own, and empty text returns one empty line.
   */
  private List wrapText(Graphics g, String text, int w) {
    FontMetrics m = g.getFontMetrics();
    StringTokenizer tok = new StringTokenizer(text, " ");
    List lines = new ArrayList();
    String line = "";
    while (tok.hasMoreTokens()) {
      String word = tok.nextToken().trim();
      if (word.length() == 0) {
        continue;
      }
      String attempt = line;
      if (line.length() > 0) {
        attempt += ' ';
      }
      attempt += word;

      int width = m.stringWidth(attempt);
      if (width > w && line.length() > 0) {
        lines.add(line);
        line = word;
      } else {
        line = attempt;
      }
    }
    lines.add(line);
    return lines;
  }
}
