/*
 * Draws a keystroke as a row of key caps joined by plus signs. renderKeyImage fills two static
 * caches on its first call: the nine-patch key artwork and the key-code caption table. It then
 * paints into a scratch image through drawKeys and crops that image to the width drawKeys reports.
 * Because the caches are filled only once, the DisplayProperties passed on the first call decide
 * the artwork for every later call.
 */
package com.lorromex.doc;

import com.lorromex.KeyPress;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Platform;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.NinePatchBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A static set of logic that is able to generate an image of text to mirror the typical keyboard shortcuts
 * associated with various operations.
 */
public class KeyOverlayRenderer {
  /**
   * Left edge, centre fill and right edge pieces that make up each text key cap; the height of the
   * centre fill sets the height of every rendered image.
   */
  private static NinePatchBorder keyImages;

  /**
   * Maps a masked key code to a String caption, a KeyLabel with shifted and unshifted captions, or
   * an arrow Image.
   */
  private static Map keyLabels;

  public static BufferedImage renderKeyImage(DisplayProperties props, KeyPress key) {
    if (keyImages == null) {
      keyImages = props.getBackground("doc.key");
    }

    //Prepare static icons and images
    if (keyLabels == null) {
      initKeyMap(props);
    }

    // The scratch image is a fixed 500 pixels wide; drawKeys returns the width it actually used,
    // and crop keeps only that strip.
    BufferedImage img = new BufferedImage(500, keyImages.getCenterFill().getHeight(null), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    Dimension d = drawKeys(g, key);

    return ImageUtils.crop(img, 0, 0, d.width, d.height);
  }

  private static Dimension drawKeys(Graphics2D g, KeyPress key)  {
    List keys = new ArrayList();

    // Shift becomes its own cap only together with Ctrl or Alt; on its own it picks the shifted
    // caption below instead. For example, on a non-Mac system Shift+1 renders as a single '!' cap,
    // while Ctrl+Shift+1 renders as Shift + Ctrl + !.
    if (key.isShiftDown()) {
      if (key.isAltDown() || key.isControlDown()) {
        keys.add(Platform.isMac() ? "shift" : "Shift");
      }
    }
    if (key.isControlDown()) {
      keys.add(Platform.isMac() ? "command" : "Ctrl");
    }
    if (key.isAltDown()) {
      keys.add(Platform.isMac() ? "option" : "Alt");
    }

    // Only the low 8 bits of the key code are looked up, and the int autoboxes to an Integer that
    // matches the map's keys. A code with no entry adds nothing, which leaves only the modifier
    // caps.
    if (keyLabels.containsKey(key.getKeyCode() & 0xFF)) {
      Object k = keyLabels.get(key.getKeyCode() & 0xFF);
      if (k instanceof KeyLabel) {
        keys.add(((KeyLabel) k).select(key.isShiftDown()));
      } else {
        keys.add(k);
      }
    }

    // All captions and '+' separators share one font and colour, and their baseline sits 18 pixels
    // below the top.
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setFont(new Font("Arial", Font.BOLD, 14));
    g.setColor(Color.BLACK);

    // Each key element X, Y
    int x = 0;
    int y = 0;

    for (Object k : keys) {
      // Separator between keys
      if (x > 0) {
        // x > 0 marks every key after the first. Each such key is preceded by a '+' with 10 pixels
        // of space on each side, so a 7-pixel '+' advances x by 27.
        x += 10;
        g.drawString("+", x, y + 18);
        x += g.getFontMetrics().stringWidth("+");
        x += 10;
      }

      if (k instanceof String) {
        // A text cap is drawn as the left edge, then the centre fill stamped once per pixel of
        // caption width so the cap stretches to fit, then the right edge.
        g.drawImage(keyImages.getLeftEdge(), x, y, null);
        x += keyImages.getLeftEdge().getWidth(null);

        // dx walks the fill one pixel at a time. With a 30-pixel caption and 4-pixel edges, the
        // cap spans 38 pixels and x ends just past the right edge.
        int dx = x;
        int sw = g.getFontMetrics().stringWidth(k.toString());
        while (sw-- > 0) {
          g.drawImage(keyImages.getCenterFill(), dx++, y, null);
        }
        g.drawString(k.toString(), x, y + 18);

        g.drawImage(keyImages.getRightEdge(), dx, y, null);
        x = dx + keyImages.getRightEdge().getWidth(null);

      } else if (k instanceof Image) {
        // Arrow entries are images drawn at their natural size, with no cap around them.
        Image img = (Image) k;
        g.drawImage(img, x, y, null);
        x += img.getWidth(null);
      }
    }

    // The width is the total advance across all keys; the height is always the centre fill's
    // height, whatever the height of an arrow image.
    return new Dimension(x, keyImages.getCenterFill().getHeight(null));
  }

  /**
   * Fills the caption table once. The arrow images load on every platform, but entries are added
   * only when Platform.isMac() is false; on a Mac the table stays empty and drawKeys shows only
   * modifier names.
   */
  private static void initKeyMap(DisplayProperties dprops) {
    keyLabels = new HashMap();

    Image img_arrow_up = dprops.loadImage("doc", "key.up");
    Image img_arrow_down = dprops.loadImage("doc", "key.down");
    Image img_arrow_left = dprops.loadImage("doc", "key.left");
    Image img_arrow_right = dprops.loadImage("doc", "key.right");

    if (!Platform.isMac()) {
      keyLabels.put(0x03, "Break");
      keyLabels.put(0x08, "Backspace");
      keyLabels.put(0x09, "Tab");
      keyLabels.put(0x0C, "Clear");
      keyLabels.put(0x0D, "Enter");
      keyLabels.put(0x13, "Pause");
      keyLabels.put(0x14, "Caps Lock");
      keyLabels.put(0x1B, "Esc");
      keyLabels.put(0x20, "Space Bar");
      keyLabels.put(0x21, "Page Up");
      keyLabels.put(0x22, "Page Down");
      keyLabels.put(0x23, "End");
      keyLabels.put(0x24, "Home");
      keyLabels.put(0x25, img_arrow_left);
      keyLabels.put(0x26, img_arrow_up);
      keyLabels.put(0x27, img_arrow_right);
      keyLabels.put(0x28, img_arrow_down);
      keyLabels.put(0x29, "Select");
      keyLabels.put(0x2A, "Print");
      keyLabels.put(0x2B, "Execute");
      keyLabels.put(0x2C, "Print Screen");
      keyLabels.put(0x2D, "Insert");
      keyLabels.put(0x2E, "Delete");
      keyLabels.put(0x2F, "Help");
      // Digit and punctuation keys use KeyLabel so that Shift alone shows the shifted symbol;
      // letters give the same caption either way.
      keyLabels.put(0x30, new KeyLabel("0", ")"));
      keyLabels.put(0x31, new KeyLabel("1", "!"));
      keyLabels.put(0x32, new KeyLabel("2", "@"));
      keyLabels.put(0x33, new KeyLabel("3", "#"));
      keyLabels.put(0x34, new KeyLabel("4", "$"));
      keyLabels.put(0x35, new KeyLabel("5", "%"));
      keyLabels.put(0x36, new KeyLabel("6", "^"));
      keyLabels.put(0x37, new KeyLabel("7", "&"));
      keyLabels.put(0x38, new KeyLabel("8", "*"));
      keyLabels.put(0x39, new KeyLabel("9", "("));
      keyLabels.put(0x41, new KeyLabel("A", "A"));
      keyLabels.put(0x42, new KeyLabel("B", "B"));
      keyLabels.put(0x43, new KeyLabel("C", "C"));
      keyLabels.put(0x44, new KeyLabel("D", "D"));
      keyLabels.put(0x45, new KeyLabel("E", "E"));
      keyLabels.put(0x46, new KeyLabel("F", "F"));
      keyLabels.put(0x47, new KeyLabel("G", "G"));
      keyLabels.put(0x48, new KeyLabel("H", "H"));
      keyLabels.put(0x49, new KeyLabel("I", "I"));
      keyLabels.put(0x4A, new KeyLabel("J", "J"));
      keyLabels.put(0x4B, new KeyLabel("K", "K"));
      keyLabels.put(0x4C, new KeyLabel("L", "L"));
      keyLabels.put(0x4D, new KeyLabel("M", "M"));
      keyLabels.put(0x4E, new KeyLabel("N", "N"));
      keyLabels.put(0x4F, new KeyLabel("O", "O"));
      keyLabels.put(0x50, new KeyLabel("P", "P"));
      keyLabels.put(0x51, new KeyLabel("Q", "Q"));
      keyLabels.put(0x52, new KeyLabel("R", "R"));
      keyLabels.put(0x53, new KeyLabel("S", "S"));
      keyLabels.put(0x54, new KeyLabel("T", "T"));
      keyLabels.put(0x55, new KeyLabel("U", "U"));
      keyLabels.put(0x56, new KeyLabel("V", "V"));
      keyLabels.put(0x57, new KeyLabel("W", "W"));
      keyLabels.put(0x58, new KeyLabel("X", "X"));
      keyLabels.put(0x59, new KeyLabel("Y", "Y"));
      keyLabels.put(0x5A, new KeyLabel("Z", "Z"));
      keyLabels.put(0x5B, "Windows Key");
      keyLabels.put(0x5C, "Windows Key");
      keyLabels.put(0x5D, "Context-Menu Key");
      keyLabels.put(0x60, "0");
      keyLabels.put(0x61, "1");
      keyLabels.put(0x62, "2");
      keyLabels.put(0x63, "3");
      keyLabels.put(0x64, "4");
      keyLabels.put(0x65, "5");
      keyLabels.put(0x66, "6");
      keyLabels.put(0x67, "7");
      keyLabels.put(0x68, "8");
      keyLabels.put(0x69, "9");
      keyLabels.put(0x6A, "*");
      keyLabels.put(0x6B, "+");
      keyLabels.put(0x6D, "-");
      keyLabels.put(0x6E, ".");
      keyLabels.put(0x6F, "/");
      keyLabels.put(0x70, "F1");
      keyLabels.put(0x71, "F2");
      keyLabels.put(0x72, "F3");
      keyLabels.put(0x73, "F4");
      keyLabels.put(0x74, "F5");
      keyLabels.put(0x75, "F6");
      keyLabels.put(0x76, "F7");
      keyLabels.put(0x77, "F8");
      keyLabels.put(0x78, "F9");
      keyLabels.put(0x79, "F10");
      keyLabels.put(0x7A, "F11");
      keyLabels.put(0x7B, "F12");
      keyLabels.put(0x7C, "F13");
      keyLabels.put(0x7D, "F14");
      keyLabels.put(0x7E, "F15");
      keyLabels.put(0x7F, "F16");

      keyLabels.put(0xba, new KeyLabel(";", ":"));
      keyLabels.put(0xbb, new KeyLabel("=", "+"));
      keyLabels.put(0xbc, new KeyLabel(",", "<"));
      keyLabels.put(0xbd, new KeyLabel("-", "_"));
      keyLabels.put(0xbe, new KeyLabel(".", ">"));
      keyLabels.put(0xbf, new KeyLabel("/", "?"));
      keyLabels.put(0xc0, new KeyLabel("`", "~"));
      keyLabels.put(0xdb, new KeyLabel("[", "{"));
      keyLabels.put(0xdc, new KeyLabel("\\", "|"));
      keyLabels.put(0xdd, new KeyLabel("]", "}"));
      keyLabels.put(0xde, new KeyLabel("'", "\""));
    }
  }
}
