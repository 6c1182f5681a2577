/*
 * Renders a key combination as a transparent image: modifier names and the key's label are drawn
 * as key caps joined by "+" signs, and arrow keys are drawn as plain images. The key-cap images
 * and the code-to-label table are loaded lazily into static fields on the first render call and
 * reused afterwards, so DisplayProperties passed to later calls does not change them. render draws
 * through drawCombo and then crops the canvas to the width that drawCombo reports.
 */
package com.lorromex.doc;

import com.lorromex.KeyPress;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.DisplayLayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KeyComboRenderer
{
    /**
     * Supplies the left, middle and right key-cap images; it is read from the "doc.key" layer on
     * first use.
     */
    private static DisplayLayer keyImageSet;
    /**
     * Maps a masked key code to a String label, to a KeyLabel with two forms, or to an arrow
     * Image.
     */
    private static Map<Integer, Object> keyNames;
    
    /**
     * The DisplayProperties argument is consulted only while one of the caches is still empty.
     */
    public static BufferedImage render(final DisplayProperties displayProperties, final KeyPress keyPress) {
        if (KeyComboRenderer.keyImageSet == null) {
            KeyComboRenderer.keyImageSet = displayProperties.getLayer("doc.key");
        }
        if (KeyComboRenderer.keyNames == null) {
            loadKeyNames(displayProperties);
        }
        // Undrawn pixels stay transparent. The canvas is 500 pixels
        // wide and as tall as the middle key-cap image, and it is cropped to the width actually
        // drawn.
        final BufferedImage bufferedImage = new BufferedImage(500, KeyComboRenderer.keyImageSet.getMiddleImage().getHeight(null), BufferedImage.TYPE_INT_ARGB);
        // drawCombo returns the extent actually drawn: the summed width of caps, images and
        // separators, and the middle image's height.
        final Dimension drawCombo = drawCombo(bufferedImage.createGraphics(), keyPress);
        // Cropping from the left edge keeps everything drawn, because drawing starts at x = 0 and
        // stays on a single row.
        return ImageUtils.cropImage(bufferedImage, 0, 0, drawCombo.width, drawCombo.height);
    }
    
    private static Dimension drawCombo(final Graphics2D graphics2D, final KeyPress keyPress) {
        final List<Object> list = new ArrayList<Object>();
        // Shift gets its own cap only alongside Ctrl or Alt; otherwise it is only passed to
        // KeyLabel.select, which chooses between a label's two forms, such as "2" and "@".
        if (keyPress.isShiftDown() && (keyPress.isAltDown() || keyPress.isControlDown())) {
            // Labels follow platform naming: the lowercase Mac names "shift", "command" and
            // "option" versus Shift, Ctrl and Alt elsewhere.
            list.add(PlatformUtils.isMac() ? "shift" : "Shift");
        }
        if (keyPress.isControlDown()) {
            list.add(PlatformUtils.isMac() ? "command" : "Ctrl");
        }
        if (keyPress.isAltDown()) {
            list.add(PlatformUtils.isMac() ? "option" : "Alt");
        }
        // Only the low 8 bits of the key code are looked up, so 321 (256 + 65) finds the entry for
        // 65, "A"; a code without an entry adds no cap.
        if (KeyComboRenderer.keyNames.containsKey(keyPress.getKeyCode() & 0xFF)) {
            final Object value = KeyComboRenderer.keyNames.get(keyPress.getKeyCode() & 0xFF);
            if (value instanceof KeyLabel) {
                list.add(((KeyLabel)value).select(keyPress.isShiftDown()));
            }
            else {
                list.add(value);
            }
        }
        // With no modifiers and no named key, a single blank cap is drawn so that the image still
        // shows one key.
        if (list.isEmpty()) {
            list.add(" ");
        }
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Text baselines sit 18 pixels below the top of the key cap.
        graphics2D.setFont(new Font("Arial", Font.BOLD, 14));
        graphics2D.setColor(Color.BLACK);
        // x advances along the row; y stays 0 because every cap sits on one line.
        int x = 0;
        int y = 0;
        final Iterator<Object> iterator = list.iterator();
        while (iterator.hasNext()) {
            final Object next = iterator.next();
            // Every entry after the first is preceded by 10 pixels, a "+" and another 10 pixels;
            // for Ctrl then A, the "+" starts 10 pixels past the Ctrl cap's right edge.
            if (x > 0) {
                x += 10;
                graphics2D.drawString("+", x, y + 18);
                x += graphics2D.getFontMetrics().stringWidth("+");
                x += 10;
            }
            if (next instanceof String) {
                // key cap: left edge, middle stretched to the text width, right edge
                graphics2D.drawImage(KeyComboRenderer.keyImageSet.getLeftImage(), x, y, null);
                final int textX = x + KeyComboRenderer.keyImageSet.getLeftImage().getWidth(null);
                int edgeX = textX;
                // The middle image is drawn once per pixel of text width, each copy one pixel
                // further right, which stretches the cap; text 30 pixels wide gives 30 copies and
                // leaves edgeX at textX + 30.
                for (int remaining = graphics2D.getFontMetrics().stringWidth(next.toString()); remaining-- > 0; ++edgeX) {
                    graphics2D.drawImage(KeyComboRenderer.keyImageSet.getMiddleImage(), edgeX, y, null);
                }
                // The text is drawn after the middle strip so that it lies on top of it.
                graphics2D.drawString(next.toString(), textX, y + 18);
                graphics2D.drawImage(KeyComboRenderer.keyImageSet.getRightImage(), edgeX, y, null);
                x = edgeX + KeyComboRenderer.keyImageSet.getRightImage().getWidth(null);
            }
            else {
                // Entries that are neither String nor Image are skipped without advancing x.
                if (!(next instanceof Image)) {
                    continue;
                }
                final Image image = (Image)next;
                // Images such as the arrows are drawn bare, without a key cap around them.
                graphics2D.drawImage(image, x, y, null);
                x += image.getWidth(null);
            }
        }
        // The height is always the middle image's height, the same as the canvas height.
        return new Dimension(x, KeyComboRenderer.keyImageSet.getMiddleImage().getHeight(null));
    }
    
    private static void loadKeyNames(final DisplayProperties displayProperties) {
        // The static field is assigned before the table is filled, so the null check in render
        // stays false on later calls.
        final HashMap<Integer, Object> keyNames = (HashMap<Integer, Object>)(KeyComboRenderer.keyNames = new HashMap<Integer, Object>());
        // The arrow images are read on every platform, though only the non-Mac branch puts them in
        // the table.
        final BufferedImage upImage = displayProperties.getImage("doc", "key.up");
        final BufferedImage downImage = displayProperties.getImage("doc", "key.down");
        final BufferedImage leftImage = displayProperties.getImage("doc", "key.left");
        final BufferedImage rightImage = displayProperties.getImage("doc", "key.right");
        // On Mac the table stays empty, so only modifier names are drawn there, and a Mac combo
        // with no modifiers gets the blank cap.
        if (!PlatformUtils.isMac()) {
            keyNames.put(3, "Break");
            keyNames.put(8, "Backspace");
            keyNames.put(9, "Tab");
            keyNames.put(12, "Clear");
            keyNames.put(13, "Enter");
            keyNames.put(19, "Pause");
            keyNames.put(20, "Caps Lock");
            keyNames.put(27, "Esc");
            keyNames.put(32, "Space Bar");
            keyNames.put(33, "Page Up");
            keyNames.put(34, "Page Down");
            keyNames.put(35, "End");
            keyNames.put(36, "Home");
            keyNames.put(37, leftImage);
            keyNames.put(38, upImage);
            keyNames.put(39, rightImage);
            keyNames.put(40, downImage);
            keyNames.put(41, "Select");
            keyNames.put(42, "Print");
            keyNames.put(43, "Execute");
            keyNames.put(44, "Print Screen");
            keyNames.put(45, "Insert");
            keyNames.put(46, "Delete");
            keyNames.put(47, "Help");
            // Digit and punctuation keys carry a plain and a shifted character.
            keyNames.put(48, new KeyLabel("0", ")"));
            keyNames.put(49, new KeyLabel("1", "!"));
            keyNames.put(50, new KeyLabel("2", "@"));
            keyNames.put(51, new KeyLabel("3", "#"));
            keyNames.put(52, new KeyLabel("4", "$"));
            keyNames.put(53, new KeyLabel("5", "%"));
            keyNames.put(54, new KeyLabel("6", "^"));
            keyNames.put(55, new KeyLabel("7", "&"));
            keyNames.put(56, new KeyLabel("8", "*"));
            keyNames.put(57, new KeyLabel("9", "("));
            // Letters use the same letter for both forms, so Shift does not change their label.
            keyNames.put(65, new KeyLabel("A", "A"));
            keyNames.put(66, new KeyLabel("B", "B"));
            keyNames.put(67, new KeyLabel("C", "C"));
            keyNames.put(68, new KeyLabel("D", "D"));
            keyNames.put(69, new KeyLabel("E", "E"));
            keyNames.put(70, new KeyLabel("F", "F"));
            keyNames.put(71, new KeyLabel("G", "G"));
            keyNames.put(72, new KeyLabel("H", "H"));
            keyNames.put(73, new KeyLabel("I", "I"));
            keyNames.put(74, new KeyLabel("J", "J"));
            keyNames.put(75, new KeyLabel("K", "K"));
            keyNames.put(76, new KeyLabel("L", "L"));
            keyNames.put(77, new KeyLabel("M", "M"));
            keyNames.put(78, new KeyLabel("N", "N"));
            keyNames.put(79, new KeyLabel("O", "O"));
            keyNames.put(80, new KeyLabel("P", "P"));
            keyNames.put(81, new KeyLabel("Q", "Q"));
            keyNames.put(82, new KeyLabel("R", "R"));
            keyNames.put(83, new KeyLabel("S", "S"));
            keyNames.put(84, new KeyLabel("T", "T"));
            keyNames.put(85, new KeyLabel("U", "U"));
            keyNames.put(86, new KeyLabel("V", "V"));
            keyNames.put(87, new KeyLabel("W", "W"));
            keyNames.put(88, new KeyLabel("X", "X"));
            keyNames.put(89, new KeyLabel("Y", "Y"));
            keyNames.put(90, new KeyLabel("Z", "Z"));
            // Two codes share this label.
            keyNames.put(91, "Windows Key");
            keyNames.put(92, "Windows Key");
            keyNames.put(93, "Context-Menu Key");
            // These keypad codes map to plain strings, so Shift has no effect on their labels.
            keyNames.put(96, "0");
            keyNames.put(97, "1");
            keyNames.put(98, "2");
            keyNames.put(99, "3");
            keyNames.put(100, "4");
            keyNames.put(101, "5");
            keyNames.put(102, "6");
            keyNames.put(103, "7");
            keyNames.put(104, "8");
            keyNames.put(105, "9");
            keyNames.put(106, "*");
            keyNames.put(107, "+");
            keyNames.put(109, "-");
            keyNames.put(110, ".");
            keyNames.put(111, "/");
            keyNames.put(112, "F1");
            keyNames.put(113, "F2");
            keyNames.put(114, "F3");
            keyNames.put(115, "F4");
            keyNames.put(116, "F5");
            keyNames.put(117, "F6");
            keyNames.put(118, "F7");
            keyNames.put(119, "F8");
            keyNames.put(120, "F9");
            keyNames.put(121, "F10");
            keyNames.put(122, "F11");
            keyNames.put(123, "F12");
            keyNames.put(124, "F13");
            keyNames.put(125, "F14");
            keyNames.put(126, "F15");
            keyNames.put(127, "F16");
            keyNames.put(144, "Num Lock");
            keyNames.put(145, "Scroll Lock");
            keyNames.put(186, new KeyLabel(";", ":"));
            keyNames.put(187, new KeyLabel("=", "+"));
            keyNames.put(188, new KeyLabel(",", "<"));
            keyNames.put(189, new KeyLabel("-", "_"));
            keyNames.put(190, new KeyLabel(".", ">"));
            keyNames.put(191, new KeyLabel("/", "?"));
            keyNames.put(192, new KeyLabel("`", "~"));
            keyNames.put(219, new KeyLabel("[", "{"));
            keyNames.put(220, new KeyLabel("\\", "|"));
            keyNames.put(221, new KeyLabel("]", "}"));
            keyNames.put(222, new KeyLabel("'", "\""));
        }
    }
}
