/*
 * Holds the state of one skinned bar button read from display properties under its key. That state
 * covers the nine-patch skins for the normal, hover, down, disabled, selected and toggled looks, a
 * font, the text and its alignment, and an optional action, decorator and handlers. The
 * constructor loads everything, and layoutText measures the label and sets the width. Paint picks
 * the skin for the current flags and draws the skin, then the decorator, then the text. Clicks go
 * through invokeAction, which runs the action on the event thread, while fireClick and fireDrag
 * call their handlers directly.
 */
package com.lorromex.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import com.lorromex.common.Log;

public class ButtonItem {

    private String itemKey;

    private DisplayProperties properties;

    private PositionSpec image;

    /**
     * The painted size. It starts as the base skin's size and is changed by the width setters,
     * layoutText and setToggled.
     */
    private Dimension size;

    private NinePatchBorder skin;

    private NinePatchBorder hoverSkin;

    private NinePatchBorder downSkin;

    private NinePatchBorder disabledSkin;

    private NinePatchBorder selectedSkin;

    private NinePatchBorder toggleSkin;

    private NinePatchBorder toggleHoverSkin;

    private NinePatchBorder toggleDownSkin;

    private boolean enabled;

    private boolean hovered;

    private boolean pressed;

    private boolean selected;

    private boolean toggled;

    private boolean disabled;

    private Action action;

    private ItemClickHandler clickHandler;

    private Font font;

    private Color textColor;

    private String text;

    /**
     * An optional offset added to the text position in paint.
     */
    private PositionSpec textNudge;

    /**
     * The text width measured by layoutText, which paint uses to place right- and center-aligned
     * text.
     */
    private int textWidth;

    private String itemType;

    /**
     * The lower bound on width that layoutText keeps. It is zero unless set.
     */
    private int minWidth;

    /**
     * Only right and center are matched, ignoring case. Any other value places text as
     * left-aligned.
     */
    private String textAlign;

    private ItemPainter decorator;

    private boolean pinned;

    private Point location;

    public static boolean isDefined(String key, DisplayProperties settings) {
        // is there an item with this name?
        return settings.getBackground(key) != null;
    }

    /**
     * Every property is looked up under the item key or a suffix of it, so one key fully describes
     * the item.
     */
    public ButtonItem(String key, DisplayProperties items) {
        this.itemKey = key;
        this.properties = items;
        itemType = properties.getValue(itemKey, "type");

        skin = properties.loadBackground(itemKey, true);
        // Hover, down and disabled fall back to the base skin when missing. Selected has no
        // fallback and may stay null. The toggle hover and down looks fall back to the toggle
        // skin.
        hoverSkin = properties.getBackgroundOr(itemKey + ".hover", skin);
        downSkin = properties.getBackgroundOr(itemKey + ".down", skin);
        disabledSkin = properties.getBackgroundOr(itemKey + ".disabled", skin);
        selectedSkin = properties.getBackground(itemKey + ".selected");
        toggleSkin = properties.loadBackground(itemKey + ".toggle", false);
        toggleHoverSkin = properties.getBackgroundOr(itemKey + ".toggle.hover", toggleSkin);
        toggleDownSkin = properties.getBackgroundOr(itemKey + ".toggle.down", toggleSkin);

        font = properties.getFont(itemKey);
        textColor = properties.getFontColor(itemKey);
        textAlign = properties.getValueOr(itemKey, "align", "left");
        size = skin.getSize();

        image = properties.getPosition(itemKey);
        textNudge = properties.getPosition(itemKey + ".text.nudge");

        // Action and decorator class names are instantiated by reflection with a no-argument
        // constructor. Any failure becomes an IllegalArgumentException naming the class.
        String actionName = properties.getValue(itemKey, "action");
        if (actionName != null) {
            try {
                action = (Action) Class.forName(actionName).newInstance();
            } catch (Exception ex) {
                throw new IllegalArgumentException("Failed to create action with class: " + actionName, ex);
            }
        }

        String decoratorName = properties.getValue(itemKey, "decorator");
        if (decoratorName != null) {
            try {
                decorator = (ItemPainter) Class.forName(decoratorName).newInstance();
            } catch (Exception ex) {
                throw new IllegalArgumentException("Failed to create decorator with class: " + decoratorName, ex);
            }
        }

        // A width property can only raise the width, through ensureMinWidth. A non-numeric value
        // throws NumberFormatException.
        String widthValue = properties.getValue(itemKey, "width");
        if(widthValue != null)
            ensureMinWidth(Integer.valueOf(widthValue));
    }

    public NinePatchBorder getBackground() {
        return skin;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getItemType() {
        return itemType;
    }

    // The same values under the names that the item's actions and painters use.

    public String getKey() {
        return itemKey;
    }

    public String getPrefix() {
        return itemKey;
    }

    public String getType() {
        return itemType;
    }

    public NinePatchBorder getBorder() {
        return skin;
    }

    public void setLabels(String[] data) {
        layoutText(data);
    }

    /**
     * Grows the width to at least minWidth and never shrinks it. Width 60 with minWidth 80 gives
     * 80, while minWidth 40 keeps 60. The value also bounds later layoutText calls.
     */
    public void ensureMinWidth(int minWidth) {
        this.minWidth = minWidth;
        size.width = Math.max(size.width, minWidth);
    }
    
    /**
     * Unlike ensureMinWidth, this forces the width to exactly minWidth, shrinking it if needed.
     */
    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        size.width = minWidth;
    }

    /**
     * Resolves the label from properties using the given values, then sets the width to fit it.
     * When no text resolves, text becomes null and the size stays as it was.
     */
    public void layoutText(String... data) {

        text = properties.getText(itemKey, data);
        if (text == null) {
            return;
        }

        // configure
        BufferedImage buffer = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = (Graphics2D) buffer.getGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setFont(font);
        FontMetrics fontMetrics = graphics.getFontMetrics();
        // measure
        int width = (skin.getLeftEdge() != null ? skin.getLeftEdge().getWidth(null) : 0)
                + (textWidth = fontMetrics.getStringBounds(text, graphics).getBounds().width);
        graphics.dispose();

        if (skin.getRightEdge() != null) {
            width += skin.getRightEdge().getWidth(null);
        }

        int desired = Math.max(Math.max(width, skin.getCenterFill().getWidth(null)), minWidth);
        
        size.setSize(desired, size.height);
    }

    /** Enabled unless disabled, as the recorder's bar items are: the bar takes clicks on it. */
    public boolean isEnabled() {
        return !disabled;
    }

    /**
     * Writes the same disabled flag as setDisabled, inverted.
     */
    public void setEnabled(boolean enabled) {
        this.disabled = !enabled;
    }

    public void setHovered(boolean hover) {
        hovered = hover;
    }

    public void setPressed(boolean press) {
        pressed = press;
    }

    public void setSelected(boolean select) {
        selected = select;
    }

    /**
     * Toggling on takes effect only when a toggle skin exists, and then switches the size to that
     * skin's size. Toggling off keeps the current size.
     */
    public void setToggled(boolean select) {
        toggled = select && toggleSkin != null;
        if (toggled) {
            size = toggleSkin.getSize();
        }
    }

    public void setDisabled(boolean disable) {
        disabled = disable;
    }

    public boolean isHovered() {
        return hovered;
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean hasAction() {
        return action != null;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public boolean hasClickHandler() {
        return clickHandler != null;
    }

    public void setClickHandler(ItemClickHandler handler) {
        this.clickHandler = handler;
    }

    /**
     * Null until setLocation is called.
     */
    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public void setDecorator(ItemPainter decorator) {
        this.decorator = decorator;
    }

    // Under the names the player controls use: the click action runs on a release over the item,
    // the mouse handler on a press and the motion handler on each drag; a menu opens on a click;
    // the renderer is the decorator.

    public static boolean exists(String key, DisplayProperties settings) {
        return isDefined(key, settings);
    }

    public void setClickAction(Action action) {
        setAction(action);
    }

    public void fire() {
        invokeAction();
    }

    public void setText(String current, String total) {
        layoutText(current, total);
    }

    public void setRenderer(ItemPainter renderer) {
        setDecorator(renderer);
    }

    public void setMenu(Action menu) {
        setAction(menu);
    }

    public void setMouseHandler(ItemClickHandler handler) {
        setClickHandler(handler);
    }

    /** Told of each drag over the item. */
    public void setMotionHandler(Action handler) {
        motionHandler = handler;
    }

    public void fireDrag() {
        if (motionHandler != null) {
            motionHandler.invoke(this);
        }
    }

    private Action motionHandler;

    /** A stretchable item takes the width the others leave free. */
    private boolean stretchable;

    /** An interactive item takes the mouse even without a click action. */
    private boolean interactive;

    public boolean isStretchable() {
        return stretchable;
    }

    public void setStretchable(boolean stretchable) {
        this.stretchable = stretchable;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** Sets the width exactly. */
    public void setWidth(int width) {
        size.width = width;
    }

    /**
     * Returns the item's own Dimension, so changes made by the caller alter the item's size.
     */
    public Dimension getSize() {
        return size;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Does nothing without an action. On the event dispatch thread the action runs at once;
     * elsewhere it is queued with invokeLater. If queuing throws, the action runs on the calling
     * thread instead.
     */
    public void invokeAction() {
        if (action == null) {
            return;
        }

        if (EventQueue.isDispatchThread()) {
            runAction();
        } else {
            try {
                EventQueue.invokeLater(this::runAction);
            } catch (Exception ex) {
                Log.debug((Object) "Failed to execute action in event queue so doing here.");
                runAction();
            }
        }
    }

    /**
     * Exceptions from the action are logged with the item key and not rethrown, so they never
     * reach the caller or the event queue.
     */
    final void runAction() {
        try {
            action.invoke(this);
        } catch (Exception ex) {
            Log.error("Failed to run action on item: " + itemKey, ex);
        }
    }

    public void fireClick() {
        if (clickHandler != null) {
            clickHandler.onItemClicked(this);
        }
    }

    /**
     * Later checks win: the base or toggle skin, then hover, then pressed, then disabled, then
     * selected. A selected item therefore shows its selected skin whatever else is set, as long as
     * that skin exists.
     */
    public void paint(Graphics graphics) {

        NinePatchBorder toPaint = toggled ? toggleSkin : skin;

        if (hovered) {
            toPaint = toggled ? toggleHoverSkin : hoverSkin;
        }

        if (pressed) {
            toPaint = toggled ? toggleDownSkin : downSkin;
        }

        if (disabled && disabledSkin != null) {
            toPaint = disabledSkin;
        }

        if (selected && selectedSkin != null) {
            toPaint = selectedSkin;
        }

        // The chosen skin is stretched to the full item size from the origin. The decorator paints
        // over it, and the text comes last.
        toPaint.paintHorizontal(graphics, 0, 0, size.width, size.height);

        if (font != null) {
            graphics.setFont(font);
        }

        if (decorator != null) {
            decorator.paint(this, graphics);
        }

        if (text != null) {
            FontMetrics metrics = graphics.getFontMetrics();
            int ascent = metrics.getAscent();
            // Text starts after the left edge. Right alignment ends it before the right edge, and
            // center places it midway between the edges. With width 100, edges 4 and 4 and text
            // 50, center gives x = 4 + (92 - 50) / 2 = 25.
            int x = toPaint.getLeftEdge() != null ? toPaint.getLeftEdge().getWidth(null) : 0;

            if (textAlign.equalsIgnoreCase("right")) {
                x = toPaint.getRightEdge() != null ? size.width - textWidth - toPaint.getRightEdge().getWidth(null) : size.width - textWidth;
            } else if (textAlign.equalsIgnoreCase("center")) {
                int extra = size.width;
                if (toPaint.getLeftEdge() != null) {
                    extra -= toPaint.getLeftEdge().getWidth(null);
                }
                if (toPaint.getRightEdge() != null) {
                    extra -= toPaint.getRightEdge().getWidth(null);
                }
                x += (extra - textWidth) / 2;
            }

            // Centers the ascent vertically, raised by 2 pixels. Height 24 and ascent 12 give y =
            // 24 - 6 - 2 = 16.
            int y = size.height - (size.height - ascent) / 2 - 2;

            graphics.setColor(textColor);

            if (textNudge != null) {
                x += textNudge.getHorizontal();
                y += textNudge.getVertical();
            }
            graphics.drawString(text, x, y);
        }
    }
}
