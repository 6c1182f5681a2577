/*
 * Lays out and draws subtitle text. wrapText breaks a caption into lines that fit a pixel width in
 * the caption font, and records each line as an AudioPeak of text, start offset in the source and
 * length. wrapCaptions measures with a throwaway 1x1 image and turns each timed mark into one
 * mark, or into a run of marks of at most two lines each, with time shared out by letter count.
 * drawCaptionWithBackdrop wraps again at draw time and paints each line centred over a translucent
 * black strip at the bottom of the frame.
 */
package com.lorromex;

import com.lorromex.common.AudioPeak;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.PlatformUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CaptionRenderer {
    private static final Composite OVERLAY_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f);
    /**
     * The same font is used for measuring and drawing, so layout and rendering break lines at the
     * same points.
     */
    private static final Font CAPTION_FONT = PlatformUtils.isWindows() ? new Font("Arial Unicode MS", Font.PLAIN, 24) : new Font("Arial", Font.PLAIN, 24);
    
    // characters after which a line may break even without a following space
    private static List LINE_BREAK_CHARS = Arrays.asList(new Character[] {'\u3002','\u3001','\uff1f','\uff01'});
    
    public static MarkPositions layoutCaptions(MarkPositions markPositions) {
        return wrapCaptions(markPositions, 350);   
    }
    
    /**
     * Wraps at the width drawCaptionWithBackdrop uses for a frame of this size, while
     * layoutCaptions assumes the 350-pixel cap.
     */
    public static MarkPositions layoutCaptionsFor(MarkPositions markPositions, Dimension size) {
        return wrapCaptions(markPositions, captionWidth(size.width));
    }
    
    private static MarkPositions wrapCaptions(MarkPositions markPositions, int width) {
        width = width - 30; // give some wiggle room to the wrapping so these don't hit the end
        MarkPositions ret = MarkPositions.create();
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setFont(CAPTION_FONT);
        g2d.setColor(Color.WHITE);
        
        // count is advanced before the empty check, so skipped marks still use up an index and
        // later marks keep their place in getMarks order.
        int count = -1;
        for (MarkPositions.Mark mark : markPositions.getMarks()) {
            count++;
            if (mark.obj == null || ((String)mark.obj).length() == 0)
                continue;            
            List lines = wrapText(g2d, (String)mark.obj, width);
            // One or two lines become a single caption that keeps the mark's own timing and covers
            // the whole text.
            if (lines.size() <= 2) {
                RenderOptions opt = new RenderOptions((String)mark.obj, count, 0, ((String)mark.obj).length());
                ret.addMark(new MarkPositions.Mark(mark.startMS, mark.lenMS, opt));
            }
            else {
                // A 6000 ms mark with 60 non-space letters gives 100 ms per letter, so a piece of
                // 25 and 20 letters lasts 4500 ms and the next piece starts 4500 ms later.
                float msPerLetter = 1.0f * mark.lenMS / countNonSpace((String)mark.obj);
                long totalUsed = 0;
                long dispLen = mark.startMS;
                
                // at this point we have AudioPeaks whose first() is a line in the caption
                while (!lines.isEmpty()) {
                    // take 1 or 2 lines at a time and do one caption
                    // this makes it so a few lines matches close to the audio spot it is for
                    String lineStr = null;     
                    int startPos = 0;
                    int lenPos = 0;
                    int lettersForLine = 0;
                    startPos = (int)((AudioPeak)lines.get(0)).second();
                    lenPos = (int)((AudioPeak)lines.get(0)).third();
                    // if we have 2 just take the delta range of the 2
                    if (lines.size() > 1) {
                        // The range runs from the first line's offset to the end of the second:
                        // offsets 0 and 30 with a second length of 25 give 55.
                        lenPos = ((int)((AudioPeak)lines.get(1)).second() - startPos) + (int)((AudioPeak)lines.get(1)).third();
                    }
                    if (lines.size() > 1) {
                        lettersForLine += countNonSpace((String)((AudioPeak)lines.get(0)).first());
                        lettersForLine += countNonSpace((String)((AudioPeak)lines.get(1)).first());
                        lineStr = (String)((AudioPeak)lines.get(0)).first() + " " + (String)((AudioPeak)lines.get(1)).first();
                        lines.remove(0);
                        lines.remove(0);
                        // If last 2 lines then we don't need the ...
                        if (!lines.isEmpty() && !endsWithPunctuation(lineStr)) {
                            lineStr += " ...";
                        }
                    }
                    else {
                        lettersForLine += countNonSpace((String)((AudioPeak)lines.get(0)).first());
                        lineStr = (String)((AudioPeak)lines.get(0)).first();
                        lines.remove(0);
                    }
                    // The cast truncates, so the pieces can add up to a little less than the
                    // mark's length, and that leftover is not handed out.
                    long lenForSingle = (long)(lettersForLine * msPerLetter);
                    totalUsed += lenForSingle;
                    RenderOptions opt = new RenderOptions(lineStr, count, startPos, lenPos);
                    MarkPositions.Mark newMark = new MarkPositions.Mark(dispLen, lenForSingle, opt);
                    dispLen += lenForSingle;
                    ret.addMark(newMark);                    
                }
                
                // Only logged; the pieces are still added when their total runs past the original
                // length.
                if (totalUsed > mark.lenMS) {
                    Logger3.warn("Total Len Used for caption section is more than it should be! (total:" + totalUsed + " vs lenMS:" + mark.lenMS + " text: " + (String)mark.obj);
                }
            }
        }
        
        g2d.dispose();
        return ret;
    }

    public static void drawCaption(Graphics2D g, int width, int height, String caption) {
        drawCaptionWithBackdrop(g, width, height, caption, null);
    }
    
    public static void drawCaptionWithBackdrop(Graphics2D g, int width, int height, String caption , CropRegion crop) {
        // The antialiasing hint is put back at the end, but the font and colour set below stay on
        // the Graphics.
        Object val = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        
        g.setFont(CAPTION_FONT);
        g.setColor(Color.WHITE);
        List lines = wrapText(g, caption, captionWidth(width));
        
        FontMetrics metrics = g.getFontMetrics();
        int lineLen = metrics.getHeight();
        // The box grows upward one font height per extra line, so its bottom stays on the frame's
        // bottom edge.
        int extra = (lines.size() - 1) * lineLen;
        Rectangle box = new Rectangle(width / 8, height - 46 - extra, 3 * width / 4, 46 + extra);
        // The crop is the box widened by 10 pixels on each side, raised by 2 and made 6 taller, so
        // it reaches 4 pixels below the box.
        if (crop != null) {
        	Rectangle inner = new Rectangle(box);
        	inner.y -= 2;
        	inner.x -= 10;
        	inner.width += 20;
        	inner.height += 6;
        	crop.setRegion(inner);
        }
        
        int x = box.x;
        int y = box.y + (lines.size() == 1 ? 16 : 27);
            
        Iterator it = lines.iterator();
        for (int i = 0; i < lines.size(); i++) {
            String str = (String)((AudioPeak)it.next()).first();
            int len = metrics.stringWidth(str);
            // Lines are centred on the frame rather than on the box, and the composite is restored
            // before the white text is drawn.
            int xp = width / 2 - len / 2;
            
            Composite old = g.getComposite();
            g.setComposite(OVERLAY_COMPOSITE);
            g.setColor(Color.BLACK);
            g.fillRect(xp - 10, y - lineLen + 4, len + 20, lineLen + 6);
            g.setComposite(old);
            g.setColor(Color.WHITE);
            g.drawString(str, xp, y);
            
            y += lineLen + 6;
        }
        
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                val);        
    }
    
    private static int captionWidth(int width) {
        // A 400-pixel frame gives 301, and a 640-pixel frame is capped at 350.
        return Math.min(350, 3 * width / 4 + 1);
    }
    
    private static List wrapText(Graphics g, String text, int width) {
        FontMetrics metrics = g.getFontMetrics();
        
        List wrappedText = new ArrayList();
        String theLine = "";
        int offset = 0;
        int rendStart = 0;
        int rendLen = 0;
        Character spaceChar = ' ';
        Character lastSpaceChar = ' ';
        Character lastChar = null;
        // A word ends at whitespace, at the last character, or just after one of LINE_BREAK_CHARS
        // when a non-space follows; in that case the current character starts the next word.
        for (int i = 0; i < text.length(); i++) {
            Character ch = text.charAt(i);
            boolean ws = isWordBreak(ch);
            boolean nonSpaceLineBreak = false;
            if (!ws && lastChar != null)
                nonSpaceLineBreak = LINE_BREAK_CHARS.contains(lastChar);
            if (ws || i == text.length() - 1 || nonSpaceLineBreak) {
                // An empty word, as after a leading space or two spaces in a row, only moves
                // offset past the separator.
                if (i == offset && (ws || i < text.length() - 1)) {
                    offset = i + 1;
                    continue;
                }

                // Bumping i lets the substring include the last character and also ends the loop.
                if (i == text.length() - 1)
                    i++;
                String s = text.substring(offset, i);
                String line = theLine.length() > 0 ? theLine + spaceChar + s : s;
                // A line is closed when the word would make it too wide or when it already ends in
                // punctuation. A single word wider than the limit still stands alone, since an
                // empty line is never closed.
                if ((theLine.length() > 0 && metrics.stringWidth(line) > width) || 
                    endsWithPunctuation(theLine)) {
                    wrappedText.add(new AudioPeak(appendBreakChar(theLine, spaceChar), rendStart, rendLen - rendStart));
                    rendStart = offset;
                    lastSpaceChar = spaceChar;
                    theLine = s;
                }
                else {
                    theLine = line;
                }
                
                rendLen = (nonSpaceLineBreak ? i - 1 : i);
                offset = (nonSpaceLineBreak ? i : i + 1);
                // The next join reuses the character that was actually between the words, and a
                // plain space after a break character.
                spaceChar = (nonSpaceLineBreak ? ' ' : ch);
            }
            lastChar = ch;
        }

        // For "Hello world. Bye", the full stop closes "Hello world." when "Bye" arrives, and
        // "Bye" is short enough to be joined back, stretching the length to 16.
        if (theLine.length() < 15 && !wrappedText.isEmpty()) { // attach a short last line to the previous one
            AudioPeak peak = (AudioPeak)wrappedText.get(wrappedText.size() - 1);
            peak.setFirst(((String)peak.first()) + lastSpaceChar + theLine);
            peak.setThird(text.length() - (int)peak.second());   
        }
        else {
            wrappedText.add(new AudioPeak(appendBreakChar(theLine, spaceChar), rendStart, text.length() - rendStart));
        }
        return wrappedText;
    }
    
    private static boolean isWordBreak(char ch) {
        return isWhitespace(ch);
    }

    private static String appendBreakChar(String line, char spaceChar) {
        // Adds the separator only when it is visible and the line does not already end with it.
        if (!isWhitespace(spaceChar)) {
            if (line.charAt(line.length() - 1) != spaceChar) {
                line += spaceChar;
            }
        }
        return line;
    }

    private static boolean endsWithPunctuation(String line) {
        if (line.length() == 0)
            return false;
        return isPunctuation(line.charAt(line.length() - 1));
    }
    
    private static int countNonSpace(String origin) {
        int cnt = 0;
        char[] chars = origin.toCharArray();
        for (char ch : chars) {
            if (!isWhitespace(ch))
                cnt++;
        }
        return cnt;
    }
    
    private static boolean isPunctuation(char ch) {
        // Only OTHER_PUNCTUATION counts, which covers marks such as . , ! ? but not dashes or
        // brackets.
        return Character.getType(ch) == Character.OTHER_PUNCTUATION;
    }
    
    private static boolean isWhitespace(char ch) {
        // The bidirectional class WS covers the space and similar characters; a tab or newline
        // falls in other classes and counts as a letter here.
        return Character.getDirectionality(ch) == Character.DIRECTIONALITY_WHITESPACE;
    }
    
}
