package com.lorromex.export;

import com.lorromex.common.HttpUtil;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws either a downloaded image or shadow-outlined text in the bottom-left corner of a frame.
 */
public class Watermark
{
    private static final Font labelFont = new Font("SansSerif", Font.BOLD, 18);
    private static final Composite shadowComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f);
    private static final Color textColor = Color.WHITE;

    private String text;
    private BufferedImage image;

    public Watermark()
    {
        this("Screencast-O-Matic.com");
    }
    
    public Watermark(String text)
    {
        // Escaped single quotes (\') become plain quotes.
        this.text = text.replace("\\'", "'");
    }

    public void draw(Graphics2D gfx, Dimension size)
    {
        // Text starting with "http" is an image URL. Its last three characters name the image
        // type, e.g. ".../logo.png" gives "png".
        if (text.startsWith("http"))
        {
            if (this.image == null)
            {
                // Load the image once and cache it.
                try
                {
                    Log.info("Requesting watermark image: " + text);
                    this.image = ImageUtils.readImageStream(text.substring(text.length() - 3), HttpUtil.openStream(text));
                }
                catch (Exception ex)
                {
                    // The image stays null, so the next draw downloads it again.
                    throw new RuntimeException("Failed to get watermark img from: " + text);
                }
            }        

            // Keeps 5 pixels from the left and bottom edges.
            gfx.drawImage(image, 5, size.height - 5 - image.getHeight(), null);
        }

        else
        {
            gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            gfx.setFont(labelFont);
            drawOutlinedText(gfx, 5, size.height - 30, text, 3, 0.8f);
        }
    }

    /**
     * Draws text with a shadow style outline.
     *
     * @param gfx      Drawing gfx
     * @param x         Left
     * @param y         Top
     * @param distance  Max shadow distance
     * @param spread    How tightly set (smaller means scatters further)
     */
    private void drawOutlinedText(Graphics2D gfx, int x, int y, String msg, int distance, float spread)
    {
        Composite curComposite = gfx.getComposite();
        float alpha = 1;

        // Only a SRC_OVER composite's alpha carries into the shadow. Any other composite counts as
        // alpha 1.
        if (curComposite instanceof AlphaComposite &&
            ((AlphaComposite)curComposite).getRule() == AlphaComposite.SRC_OVER)
        {
            alpha = ((AlphaComposite)curComposite).getAlpha();
        }   // if
        
        // We need to determine where in terms of y the text is drawn.
        // Then we adjust this circle up and to the left so the top and
        // left of the text are where the caller expects.
        FontMetrics metrics = gfx.getFontMetrics();
        int ascent = metrics.getAscent();
        int sub = (metrics.getHeight() - ascent) / 2;

        gfx.setColor(Color.BLACK);
        double tx = x;
        // With this translation the final text lands at x + distance, with its baseline at y + sub
        // + ascent. The shadow copies spread up to distance pixels around it.
        double ty = y + sub - distance;
        gfx.translate(tx, ty);

        // We set a fixed distance and simply fade out the points.
        for (int i=-distance; i<=distance; i++)
        {
            for (int j=-distance; j<=distance; j++)
            {
                // The centre copy uses spread as its opacity. The others fade as 1 / (d² ·
                // distance · spread), capped at 1. With distance 3 and spread 0.8, offset (1,0)
                // gives about 0.42 and offset (3,3) about 0.023.
                float magnitude = spread;
                double right = i*i + j*j;

                if (right > 0)
                    magnitude = (float)(1.0 / (right * distance * spread));

                magnitude *= alpha;

                if (magnitude > 1)
                    magnitude = 1;

                gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, magnitude));
                gfx.drawString(msg, i + distance, j + distance + ascent);
            }   // for j
        }   // for i

        // Composite and translation are restored. Colour, font and antialias hint stay changed on
        // gfx.
        gfx.setComposite(curComposite);
        gfx.setColor(textColor);
        gfx.drawString(msg, distance, distance + ascent);
        gfx.translate(-tx, -ty);
    }
}
