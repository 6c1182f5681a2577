/*
 * Paints a flat slider made of a thin rounded track split into two colors at the thumb's center, a
 * circular thumb, and an optional round halo behind the thumb. The paint methods read their colors
 * and the halo diameter from the slider's client properties under the keys declared below.
 * updateAppearance supplies those values through ComponentUtil.putUiEffect. It chooses them from
 * style entries according to the window background, the enabled state, mouse pressing or value
 * dragging, and focus. Every color comes from a style string converted by parseColor.
 */
package com.lorromex.common.swing;

import com.lorromex.common.LocalizedStrings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class FlatSliderUI extends CustomSliderUI {

    /**
     * Client property keys, each prefixed with the simple class name, are shared between
     * updateAppearance, which supplies the values, and the paint methods, which cast them to Color
     * or Number before drawing.
     */
    protected static final String leftTrackColorKey = FlatSliderUI.class.getSimpleName() + "#leftTrackColor";
    protected static final String rightTrackColorKey = FlatSliderUI.class.getSimpleName() + "#rightTrackColor";
    protected static final String thumbColorKey = FlatSliderUI.class.getSimpleName() + "#thumbColor";
    protected static final String haloColorKey = FlatSliderUI.class.getSimpleName() + "#haloColor";
    protected static final String haloDiameterKey = FlatSliderUI.class.getSimpleName() + "#haloDiameter";

    public FlatSliderUI(LocalizedStrings properties, JSlider slider) {
        super(properties, slider, new Dimension(20, 20));
    }

    @Override
    protected void calculateTrackRect() {
        super.calculateTrackRect();
        // Keeps the vertical center computed by the superclass and narrows the track to 3 pixels
        // around it; for example, y 10 and height 20 give center 20, so the track covers rows 19
        // to 21.
        int cy = trackRect.y + trackRect.height / 2;
        trackRect.y = cy - 1;
        trackRect.height = 3;
    } // protected void calculateTrackRect()

    @Override
    public void paintTrack(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        RoundRectangle2D.Float all = new RoundRectangle2D.Float(trackRect.x, trackRect.y, trackRect.width, trackRect.height, 5, 5);
        int halfX = thumbRect.x + thumbRect.width / 2;

        // Despite its name, this area keeps only the part before the thumb's center, because
        // everything from halfX to the slider's width is subtracted. For that reason it is filled
        // with the left track color below. The thumb shape is cut out of both halves.
        Area right = new Area(all);
        right.subtract(new Area(thumbShape()));
        right.subtract(new Area(new Rectangle(halfX, trackRect.y, slider.getWidth() - halfX, trackRect.height)));

        Area left = new Area(all);
        left.subtract(new Area(thumbShape()));
        // Subtracting everything from x 0 up to halfX leaves only the part after the thumb's
        // center.
        left.subtract(new Area(new Rectangle(0, trackRect.y, halfX, trackRect.height)));

        g2.setColor((Color) slider.getClientProperty(leftTrackColorKey));
        g2.fill(right);

        g2.setColor((Color) slider.getClientProperty(rightTrackColorKey));
        g2.fill(left);
    } // public void paintTrack(Graphics g)

    protected Ellipse2D thumbShape() {
        return new Ellipse2D.Float(thumbRect.x, thumbRect.y, thumbRect.width, thumbRect.height);
    }

    @Override
    public void paintFocus(Graphics g) {
        // Intentionally empty: no focus indicator is painted
    }

    @Override
    public void paintThumb(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // The halo is filled first so that the thumb painted afterwards covers its middle.
        Ellipse2D thumb = thumbShape();

        Number haloDiameter = (Number) slider.getClientProperty(haloDiameterKey);
        if (haloDiameter.floatValue() > 0f) {
            g2.setColor((Color) slider.getClientProperty(haloColorKey));
            // Centers a circle of the halo diameter on the thumb's center; a center of (50, 30)
            // with diameter 24 gives bounds starting at (38, 18), 24 wide and 24 high.
            g2.fill(new Ellipse2D.Double(thumb.getCenterX() - haloDiameter.floatValue() / 2.0f, thumb.getCenterY() - haloDiameter.floatValue() / 2.0f, haloDiameter.floatValue(), haloDiameter.floatValue()));
        }

        g2.setColor((Color) slider.getClientProperty(thumbColorKey));
        g2.fill(thumb);
    } // public void paintThumb(Graphics g)

    @Override
    protected void updateAppearance() {
        // The background counts as light only when its string form contains "white"; a null
        // background becomes "null" and so selects the dark style class.
        boolean isDark = !Objects.toString(ComponentUtil.getWindowBackground(SwingUtilities.getWindowAncestor(slider))).contains("white");
        String cssClass = "edit2.flat.slider";
        if (isDark) {
            cssClass += ".darkbackground";
        }

        // Halo and track colors come from the background-specific class, while the halo diameters
        // below are always read from the base class.
        Color haloColor = parseColor(style.getString(cssClass, "halo.color"));
        ComponentUtil.putUiEffect(slider, haloColorKey, haloColor, 10.0);

        Color leftTrackColor = null, rightTrackColor = null, disabledThumbColor = null;
        Color thumbColor = null;
        Float effectiveHaloDiameter = null;
        leftTrackColor = parseColor(style.getString(cssClass, "track.left.color"));
        rightTrackColor = parseColor(style.getString(cssClass, "track.right.color"));

        if (!slider.isEnabled()) {
            Color c1 = leftTrackColor;
            // Disabled tracks keep their color but halve its alpha by integer division, so 255
            // becomes 127.
            leftTrackColor = new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), c1.getAlpha() / 2);
            c1 = rightTrackColor;
            rightTrackColor = new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), c1.getAlpha() / 2);
            disabledThumbColor = parseColor(style.getString(cssClass, "thumb.disabled.color"));
            // A zero diameter makes paintThumb skip the halo entirely.
            ComponentUtil.putUiEffect(slider, haloDiameterKey, 0f, 2.0);
            ComponentUtil.putUiEffect(slider, leftTrackColorKey, leftTrackColor, 10.0);
            ComponentUtil.putUiEffect(slider, rightTrackColorKey, rightTrackColor, 10.0);
            ComponentUtil.putUiEffect(slider, thumbColorKey, disabledThumbColor, 10.0);
        } else {
            // Pressing the mouse or dragging the value switches to the active thumb color; the
            // same condition selects the active halo diameter below.
            if (ComponentUtil.isMousePressed(slider) || slider.getValueIsAdjusting()) {
                thumbColor = parseColor(style.getString(cssClass, "thumb.active.color"));
            } else {
                thumbColor = parseColor(style.getString(cssClass, "thumb.color"));
            }

            ComponentUtil.putUiEffect(slider, thumbColorKey, thumbColor, 10.0);

            if (ComponentUtil.isMousePressed(slider) || slider.getModel().getValueIsAdjusting()) {
                effectiveHaloDiameter = Float.parseFloat(style.getString("edit2.flat.slider", "halo.active.diameter"));
            } else {
                // Without pressing or dragging, either focus or membership in the active chain
                // gives the highlight diameter; otherwise the diameter is 0 and the halo is
                // hidden.
                if (slider.hasFocus()) {
                    effectiveHaloDiameter = Float.parseFloat(style.getString("edit2.flat.slider", "halo.highlight.diameter"));
                } else {
                    if (ComponentUtil.isInActiveChain(slider)) {
                        effectiveHaloDiameter = Float.parseFloat(style.getString("edit2.flat.slider", "halo.highlight.diameter"));
                    } else {
                        effectiveHaloDiameter = 0f;
                    }
                }
            }
            ComponentUtil.putUiEffect(slider, haloDiameterKey, effectiveHaloDiameter, 2.0);
            ComponentUtil.putUiEffect(slider, leftTrackColorKey, leftTrackColor, 10.0);
            ComponentUtil.putUiEffect(slider, rightTrackColorKey, rightTrackColor, 10.0);
        }
    } // protected void updateAppearance()

    // Parses a color written as "(r, g, b)" or "(r, g, b, a)"
    private Color parseColor(String s) {
        // Takes the text between the first "(" and the first ")", so "(10, 20, 30, 128)" yields
        // 10, 20, 30 with alpha 128. Any count other than four builds an opaque color from the
        // first three values. Fewer than three values throws ArrayIndexOutOfBoundsException, and a
        // non-integer part throws NumberFormatException.
        String rgba = s.substring(s.indexOf("(") + 1, s.indexOf(")"));
        String[] parts = rgba.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        if (values.length == 4) {
            return new Color(values[0], values[1], values[2], values[3]);
        } else {
            return new Color(values[0], values[1], values[2]);
        }
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // Set after super.installUI so that it replaces any border installed there.
        c.setBorder(new EmptyBorder(15, 7, 14, 7));
    }

} // public class FlatSliderUI extends CustomSliderUI
