/*
 * Draws an information bar onto recording thumbnails and caches the results. The bar holds a
 * wrapped title, the duration, the sort date and an optional style icon. getThumbnail caches local
 * recordings by their temp-dir file path, and getThumbnailForSession caches cloud recordings by
 * id. Both compare a list of title, sort time and duration with the cached entry and redraw
 * through drawInfoBarStyled when it differs. The evict and clear methods drop entries so that the
 * next call redraws.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.TmpDir;
import com.lorromex.display.PositionSpec;
import com.lorromex.editor.Editor.SortType;
import com.lorromex.userdata.CloudRecording;
import com.lorromex.userdata.Recording;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class RecordingThumbnails {
    /**
     * Maps a draw key to a Pair of the drawn image and the key list it was drawn for.
     */
    private static Map imageCache = new ConcurrentHashMap();

    /**
     * Swaps in a fresh map rather than clearing the old one, dropping every cached image at once.
     */
    public static void clearCache() {
        imageCache = new ConcurrentHashMap();
    }

    /**
     * Builds the key the same way getThumbnail builds drawKey, so a recording's temp dir and id
     * remove its local entry.
     */
    public static void evictDirEntry(TmpDir dir, String path) {
        imageCache.remove(dir.getFile(path).getPath());
    }

    /**
     * Removes by raw key, which matches the recording ids that getThumbnailForSession uses as
     * keys.
     */
    public static void evictKey(String filename) {
        imageCache.remove(filename);
    }

    /**
     * Returns the cached image while title, sort time and length are unchanged. Otherwise it loads the
     * thumbnail, draws the bar and replaces the entry. The sync style is not part of the key, so a
     * sync change alone reuses the old image.
     */
    public static Image getThumbnail(Recording recording, String folderName) {
        BufferedImage bufferedImage;
        RecordingInfo info = recording.generateId();
        String title = info.getName(folderName);
        Date sortTime = getSortTime(recording);

        List cacheKey = Arrays.asList(new String[]{title, sortTime.toString(), String.valueOf(recording.getDuration())});

        String drawKey = recording.getTmpDir().getFile(recording.getId()).getPath();
        Pair pair = (Pair) imageCache.get(drawKey);

        if (pair != null && ((List) pair.getSecond()).equals(cacheKey)) {
            return (Image) pair.getFirst();
        }

        // Any exception while loading, not only I/O, falls back to a blank image so that a bar can
        // still be drawn.
        try {
            bufferedImage = info.getThumbnail();
        } catch (Exception e) {
            Logger3.error(

                    "Failed to load image for id: " + recording.getId()
                    , e);
            bufferedImage = new BlankThumbnail();
        }

        // Picks the display-property group: "inboth" when backed up, "infolder" otherwise.
        String barStyle = Editor.getSyncManager().getState(recording).isBackedUp() ? "inboth" : "infolder";
        // The bar is drawn onto the loaded image itself, and the cached Pair holds that same
        // object.
        BufferedImage image = drawInfoBarStyled(bufferedImage, info.getName(folderName), info.getDuration(),
                getSortTime(recording), barStyle);
        imageCache.put(drawKey, new Pair(image, cacheKey));
        return image;
    }

    /**
     * Works like getThumbnail, but the caller picks the bar style, the key is the bare id, and an
     * exception from the cloud thumbnail is not caught here.
     */
    public static Image getThumbnailForSession(CloudRecording recording, com.lorromex.cloud.CloudRecording cloudMedia,
            String style) {
        String title = recording.readName(null);
        Date sortTime = getSortTime(recording);

        List cacheKey = Arrays.asList(new String[]{title, sortTime.toString(), String.valueOf(recording.getDuration())});

        String drawKey = recording.getId();
        Pair pair = (Pair) imageCache.get(drawKey);

        if (pair != null && ((List) pair.getSecond()).equals(cacheKey)) {
            return (Image) pair.getFirst();
        }

        BufferedImage rawImage = cloudMedia.getThumbnail();
        BufferedImage image = drawInfoBarStyled(rawImage, recording.readName(null), recording.getDuration(),
                getSortTime(recording), style);
        imageCache.put(drawKey, new Pair(image, cacheKey));
        return image;
    }

    /**
     * Draws a bar with the "none" style group, using the folderName argument as the title text.
     */
    public static BufferedImage drawInfoBar(BufferedImage image, String folderName, long duration, Date date) {
        return drawInfoBarStyled(image, folderName, duration, date, "none");
    }

    /**
     * Draws onto the given image in place and returns it. barTypeName is the text wrapped into
     * title lines, and folderName selects the display-property group
     * recordings.imageservice.bar.<folderName> for the icon, the icon offset, the fill color and
     * the opacity.
     */
    public static BufferedImage drawInfoBarStyled(BufferedImage image, String barTypeName, long duration, Date sortTime,
            String folderName) {
        EditorDisplayProperties displayProperties = Editor.getDisplayProperties();
        BufferedImage anImage = displayProperties.getImage("recordings.imageservice.bar." + folderName, "icon");
        PositionSpec iconPosition = displayProperties.getPosition("recordings.imageservice.bar." + folderName + ".icon");
        Color fillColor = displayProperties.getColorOrDefault("recordings.imageservice.bar." + folderName, "color", Color.BLACK);
        // A percentage that defaults to 80, which becomes an alpha of 0.8.
        int opacityPercent = displayProperties
                .getIntegerOrDefault("recordings.imageservice.bar." + folderName, "opacity", Integer.valueOf(80)).intValue();
        float fillOpacity = opacityPercent / 100.0F;

        // A null date leaves the date slot empty; getSortTime itself never returns null.
        String sortTimeString = sortTime != null ? TimeFormatter.formatDate(sortTime, false) : "";
        int topMargin = 10;
        int loc = 5;

        Font font = new Font("Arial", Font.BOLD, 14);

        // fall back to a generic font if any character can't be displayed

        char[] chars = (barTypeName + sortTimeString).toCharArray();

        // A single character that cannot be shown switches the whole bar to SansSerif at the same
        // bold 14 pt.
        for (int j = 0; j < chars.length; j++) {
            if (!font.canDisplay(chars[j])) {
                font = new Font("SansSerif", font.getStyle(), font.getSize());
                break;
            }
        }

        Graphics2D graphics = image.createGraphics();
        graphics.setFont(font);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The wrap width leaves a 10 px margin on each side plus room for the icon, e.g. a 200 px
        // image with a 24 px icon gives 156.
        int maxIconWidth = image.getWidth() - topMargin * 2;

        if (anImage != null) {
            maxIconWidth -= anImage.getWidth();
        }

        List wrappedLines = wrapLines(graphics, barTypeName, maxIconWidth);

        // The +1 cancels out on the next line, so the title block is one lineHeight per wrapped
        // line; wrapLines always yields at least one line.
        int nameLineCount = wrappedLines.size() + 1;
        int lineHeight = graphics.getFontMetrics().getHeight();
        int totalNameTextHeight = (nameLineCount - 1) * lineHeight;
        int startX = topMargin;
        // For example, height 150 with two 17 px lines gives 150 - 34 - 10 - 5 = 101. The bar then
        // starts at 81, the baselines fall at 101 and 118, and the time row is at 140.
        int startY = image.getHeight() - totalNameTextHeight - topMargin - loc;
        int barStartY = (startY - topMargin * 2);

        Composite origComposite = graphics.getComposite();
        graphics.setColor(fillColor);

        // The bar color blends over the thumbnail.
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillOpacity));
        graphics.fillRect(0, barStartY, image.getWidth(), image.getHeight() - barStartY);

        graphics.setComposite(origComposite);
        graphics.setColor(Color.WHITE);
        Iterator iter = wrappedLines.iterator();

        for (int lineIdx = 0; lineIdx < wrappedLines.size(); lineIdx++) {
            graphics.drawString((String) iter.next(), startX, startY);

            startY += lineHeight;
        }

        int timeSegmentsStartY = startY + loc;

        // Style 0 is Font.PLAIN, so the time row is plain 12 pt in the chosen font family.
        graphics.setFont(graphics.getFont().deriveFont(0, 12.0F));
        // The &nbsp; entities become spaces because drawString draws text literally.
        graphics.drawString(TimeFormatter.formatDuration(duration, false).replace("&nbsp;", " "), startX, timeSegmentsStartY);

        int sortTimeWidth = graphics.getFontMetrics().stringWidth(sortTimeString);
        int sortTimeEndX = image.getWidth() - topMargin - sortTimeWidth;
        graphics.drawString(sortTimeString, sortTimeEndX, timeSegmentsStartY);

        if (anImage != null) {
            // The icon sits in the bottom-right corner inside the 10 px margin, shifted by the
            // configured offset.
            int iconX = image.getWidth() - topMargin - anImage.getWidth() + iconPosition.getHorizontal();
            int iconY = image.getHeight() - topMargin - anImage.getHeight() + iconPosition.getVertical();
            graphics.drawImage(anImage, iconX, iconY, null);
        }

        graphics.dispose();
        return image;
    }

    /**
     * Picks the date shown and compared: create time when the editor sorts by creation time,
     * otherwise last-modified time.
     */
    private static Date getSortTime(Recording id) {
        if (Editor.getSortType() == SortType.createtime) {
            return new Date(id.getCreateTime());
        }

        Date lastModified;
        try {
            lastModified = new Date(id.getLastModified());
        } catch (Exception ex) {
            throw new RuntimeException("Failed to get last modified time for id: " + id.getId(), ex);
        }

        return lastModified;
    }

    /**
     * Greedy word wrap on spaces: words are added to the current line until the next one would
     * pass targetWidth.
     */
    private static List wrapLines(Graphics graphics, String str, int targetWidth) {
        FontMetrics fm = graphics.getFontMetrics();

        StringTokenizer wordTokenizer = new StringTokenizer(str, " ");

        List wrappedLines = new ArrayList();

        String currentLine = "";

        while (wordTokenizer.hasMoreTokens()) {
            String nextWord = wordTokenizer.nextToken().trim();

            if (nextWord.length() == 0) {
                continue;
            }

            String currentPlusNewWord;

            if (currentLine.length() > 0) {
                currentPlusNewWord = currentLine + " " + nextWord;
            } else {
                currentPlusNewWord = nextWord;
            }

            // A word moves to a new line only when the current line is non-empty, so one word
            // wider than targetWidth stays alone on an overlong line.
            if (fm.stringWidth(

                    currentPlusNewWord) > targetWidth && currentLine.length() > 0) {
                wrappedLines.add(currentLine);

                currentLine = nextWord;
                continue;
            }

            currentLine = currentPlusNewWord;
        }

        // The last line is always added, so an empty or all-space string yields one empty line.
        wrappedLines.add(currentLine);
        return wrappedLines;
    }
}
