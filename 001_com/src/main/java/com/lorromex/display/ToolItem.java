package com.lorromex.display;

import com.lorromex.common.ResultCallback;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * One skinned control of a control bar (a button, a label, a slider, a meter). Everything it looks
 * like comes from the skin under its name: "type", "tooltip", the "background" layers for its
 * states (".hover", ".down", ".toggled", ".disabled", ".selected"), the font and colour of its
 * text, its "size", "width" and "position". The item owns no Swing component of its own; an
 * ItemService shows it through an ItemComponent, which hands mouse, key and paint work back here.
 */
public class ToolItem {

    private final String name;
    private final DisplayProperties display;
    private final String type;

    private String[] text = new String[0];
    private String tooltip;

    private ItemAction action;
    private ItemDecorator decorator;
    private ItemMouseHandler mouseHandler;
    private ItemTipProvider tipProvider;
    private KeyListener keyListener;
    private final List painters = new ArrayList();
    private final List stateListeners = new ArrayList();

    private JComponent component;
    private Rectangle bounds;

    private boolean pressed;
    private boolean hovered;
    private boolean toggled;
    private boolean toggleable;
    private boolean selected;
    private boolean disabled;
    private boolean inactive;
    private boolean focusable;
    private boolean handled;
    private boolean suppressTips;

    private int minWidth;
    private int width = -1;
    private int rangeStart = -1;
    private int rangeEnd = -1;

    private DisplayRegistration shownTip;

    /**
     * True when the skin gives the item a type, that is, when an item of that name can be built.
     */
    public static boolean isDefined(String name, DisplayProperties display) {
        return display.getOptionalString(name, "type") != null;
    }

    public ToolItem(String name, DisplayProperties display) {
        this.name = name;
        this.display = display;
        this.type = display.getStringWithDefault(name, "type", "");
        this.tooltip = display.getOptionalString(name, "tooltip");
        this.focusable = display.getBoolean(name, "focusable", false);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public DisplayProperties getDisplay() {
        return display;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + "]";
    }

    // text

    /**
     * Reads the item's text from the skin ("text" under its name), formatted with the arguments.
     */
    /** Lays the item's text out again with the arguments. */
    public void refresh(String... arguments) {
        setText(arguments);
    }

    public void setText(String... arguments) {
        String value = display.getText(name, arguments);
        text = value == null ? new String[0] : value.split("\n");
        repaint();
    }

    public String[] getText() {
        return text;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    // handlers

    public void setAction(ItemAction action) {
        this.action = action;
        if (component instanceof ItemService.ItemComponent) {
            ((ItemService.ItemComponent) component).updateFocusable();
        }
    }

    public ItemAction getAction() {
        return action;
    }

    public boolean hasAction() {
        return action != null;
    }

    /**
     * Runs the action; false when there is none, the item is disabled, or the action declines.
     * A toggleable item flips its toggled state first.
     */
    public boolean performAction(InputEvent event) {
        if (action == null || disabled) {
            return false;
        }
        if (toggleable) {
            setToggled(!toggled);
        }
        return action.performAction(this, event);
    }

    public void setDecorator(ItemDecorator decorator) {
        this.decorator = decorator;
        repaint();
    }

    public ItemDecorator getDecorator() {
        return decorator;
    }

    public void addPainter(Painter painter) {
        if (!painters.contains(painter)) {
            painters.add(painter);
        }
        repaint();
    }

    public void removePainter(Painter painter) {
        painters.remove(painter);
        repaint();
    }

    public void setMouseHandler(ItemMouseHandler handler) {
        this.mouseHandler = handler;
    }

    public boolean hasMouseHandler() {
        return mouseHandler != null;
    }

    /**
     * Hands a press or drag to the mouse handler; false when there is none or it declines.
     */
    public boolean dispatchMouse(MouseEvent event) {
        return mouseHandler != null && !disabled && mouseHandler.handleMouse(this, event);
    }

    public void setKeyListener(KeyListener listener) {
        keyListener = listener;
    }

    /**
     * Hands a key event of the item's component to the key listener; without one, Enter or Space
     * pressed runs the item's action.
     */
    public void dispatchKey(KeyEvent event) {
        if (disabled) {
            return;
        }
        if (keyListener != null) {
            switch (event.getID()) {
            case KeyEvent.KEY_PRESSED:
                keyListener.keyPressed(event);
                break;
            case KeyEvent.KEY_RELEASED:
                keyListener.keyReleased(event);
                break;
            default:
                keyListener.keyTyped(event);
                break;
            }
        } else if (event.getID() == KeyEvent.KEY_PRESSED
                && (event.getKeyCode() == KeyEvent.VK_ENTER || event.getKeyCode() == KeyEvent.VK_SPACE)) {
            if (performAction(event)) {
                event.consume();
            }
        }
    }

    public KeyListener getKeyListener() {
        return keyListener;
    }

    public void setTipProvider(ItemTipProvider provider) {
        this.tipProvider = provider;
    }

    public ItemTipProvider getTipProvider() {
        return tipProvider;
    }

    // pointer states and tips

    public void addStateListener(ItemStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(ItemStateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * The item is pressed: its tip goes away and the state listeners hear onShow.
     */
    public void fireShow() {
        hideTip();
        for (Object l : new ArrayList(stateListeners)) {
            ((ItemStateListener) l).onShow();
        }
    }

    /**
     * The press ended in a click: the state listeners hear onHide.
     */
    public void fireHide() {
        hideTip();
        for (Object l : new ArrayList(stateListeners)) {
            ((ItemStateListener) l).onHide();
        }
    }

    /**
     * The pointer moved over the item: its tooltip shows while it is hovered and not pressed, and
     * the state listeners hear onUpdate.
     */
    public void fireUpdate() {
        if (hovered && !pressed) {
            showTip();
        } else {
            hideTip();
        }
        for (Object l : new ArrayList(stateListeners)) {
            ((ItemStateListener) l).onUpdate();
        }
    }

    private void showTip() {
        if (suppressTips || tipProvider == null || tooltip == null || shownTip != null) {
            return;
        }
        shownTip = tipProvider.createTip(this, tooltip);
    }

    private void hideTip() {
        if (shownTip != null && tipProvider != null) {
            DisplayRegistration tip = shownTip;
            shownTip = null;
            tipProvider.removeTip(tip, this);
        }
    }

    /**
     * Asks the user to confirm with the skin's "confirm" texts; the answer goes to callback. The
     * prompt is no hover tip: the click's release, which unhovers the item, leaves it.
     */
    public void showTip(ResultCallback callback) {
        if (tipProvider == null) {
            return;
        }
        hideTip();
        tipProvider.createConfirmTip(this, callback, new TipClosedCallback(this));
    }

    public void confirm(ResultCallback callback) {
        showTip(callback);
    }

    /**
     * Forgets a tip that its window closed by itself.
     */
    void tipClosed() {
        shownTip = null;
    }

    public void setSuppressTips(boolean suppress) {
        suppressTips = suppress;
        if (suppress) {
            hideTip();
        }
    }

    // states

    public boolean getPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        repaint();
    }

    public boolean getHovered() {
        return hovered;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
        if (!hovered) {
            hideTip();
        }
        repaint();
    }

    public boolean getToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        repaint();
    }

    public void toggle() {
        setToggled(!toggled);
    }

    /** A playing item shows its toggled look (pause), a paused one its normal look. */
    public void setPlaying(boolean playing) {
        setToggled(playing);
    }

    public void setActive(boolean active) {
        setInactive(!active);
    }

    public void click(InputEvent event) {
        performAction(event);
    }

    public void setLabels(String[] labels) {
        setText(labels);
    }

    public void setToggleable(boolean toggleable) {
        this.toggleable = toggleable;
    }

    public void setChecked(boolean checked) {
        setToggled(checked);
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public boolean getDisabled() {
        return disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isEnabled() {
        return !disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            pressed = false;
            hideTip();
        }
        repaint();
    }

    public boolean isActive() {
        return !inactive;
    }

    /**
     * An inactive item is painted dimmed but still takes clicks.
     */
    public void setInactive(boolean inactive) {
        this.inactive = inactive;
        repaint();
    }

    public boolean getFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
        if (component instanceof ItemService.ItemComponent) {
            ((ItemService.ItemComponent) component).updateFocusable();
        }
    }

    /**
     * A handled item repaints on every pointer move (sliders, timelines).
     */
    public boolean getHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    /**
     * Resets the pointer states after the bar was hidden or rebuilt.
     */
    public void reset() {
        if (action instanceof AcceptingItemAction) {
            ((AcceptingItemAction) action).reset();
        }
        pressed = false;
        hovered = false;
        hideTip();
        repaint();
    }

    // size and place

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The part of a range-style item (a timeline overlay) to highlight, in item pixels.
     */
    public void setRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
        repaint();
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    /**
     * The background layer for the current state: disabled, down, toggled, selected and hover
     * layers are tried in that order before the plain one.
     */
    public TiledBackground getImages() {
        TiledBackground layer = null;
        if (disabled) {
            layer = display.getBackground(name + ".disabled");
        } else if (pressed) {
            layer = display.getBackground(toggled ? name + ".toggled.down" : name + ".down");
        }
        if (layer == null && toggled) {
            layer = display.getBackground(hovered ? name + ".toggled.hover" : name + ".toggled");
        }
        if (layer == null && selected) {
            layer = display.getBackground(name + ".selected");
        }
        if (layer == null && hovered) {
            layer = display.getBackground(name + ".hover");
        }
        if (layer == null) {
            layer = display.getBackground(name);
        }
        return layer;
    }

    /**
     * The size the item asks for: the skin's "size" if given, else its background's size or the
     * size of its text, widened to the width set on it and to its minimum width.
     */
    public Dimension getItemSize() {
        Dimension size = display.getSize(name);
        if (size == null) {
            TiledBackground layer = display.getBackground(name);
            size = layer != null ? layer.getSize() : textSize();
        }
        size = new Dimension(size);
        if (width >= 0) {
            size.width = width;
        }
        size.width = Math.max(size.width, minWidth);
        return size;
    }

    /** The size the item is painted at: its laid-out bounds once the row is laid out. */
    public Dimension getSize3() {
        return getPaintBounds().getSize();
    }

    private Dimension textSize() {
        Font font = display.getFont(name);
        if (font == null || text.length == 0) {
            return new Dimension(0, 0);
        }
        FontMetrics metrics = (component != null ? component : new JComponent() { }).getFontMetrics(font);
        int w = 0;
        for (String line : text) {
            w = Math.max(w, metrics.stringWidth(line));
        }
        DisplayProperties.Margin margin = display.getMarginOr(name, new DisplayProperties.Margin(0, 0, 0, 0));
        return new Dimension(w + margin.getLeft() + margin.getRight(),
                text.length * metrics.getHeight() + margin.getTop() + margin.getBottom());
    }

    /**
     * Where the skin places the item relative to the previous one; null when it sets no position.
     */
    public PositionSpec getOffset() {
        return display.getPosition(name);
    }

    public void updateBounds(Rectangle bounds) {
        this.bounds = bounds == null ? null : new Rectangle(bounds);
        if (component != null && bounds != null) {
            component.setBounds(bounds);
        }
    }

    public Rectangle getBounds4() {
        return bounds == null ? null : new Rectangle(bounds);
    }

    public Rectangle getItemBounds() {
        return getBounds4();
    }

    /**
     * Where the item is painted in its container: its laid-out bounds, or its own size at the
     * origin before it is laid out.
     */
    public Rectangle getPaintBounds() {
        return bounds != null ? new Rectangle(bounds) : new Rectangle(getItemSize());
    }

    public void setComponent(JComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }

    public void repaint() {
        if (component != null) {
            component.repaint();
        }
    }

    /**
     * The pointer in item coordinates, or null when the item is not on screen.
     */
    public Point getPointerPosition() {
        if (component == null || !component.isShowing()) {
            return null;
        }
        PointerInfo info = MouseInfo.getPointerInfo();
        if (info == null) {
            return null;
        }
        Point p = info.getLocation();
        SwingUtilities.convertPointFromScreen(p, component);
        return p;
    }

    /**
     * The pointer in item coordinates; with clamp it is kept inside the item. Off screen it is
     * the origin.
     */
    public Point findPointer(boolean clamp) {
        Point p = getPointerPosition();
        if (p == null) {
            return new Point(0, 0);
        }
        if (clamp) {
            Rectangle r = getPaintBounds();
            p.x = Math.max(0, Math.min(p.x, r.width - 1));
            p.y = Math.max(0, Math.min(p.y, r.height - 1));
        }
        return p;
    }

    // painting

    /**
     * Paints the background for the current state, the text, then the decorator and painters.
     */
    public void paint(Graphics g) {
        Rectangle r = new Rectangle(getSize3());
        TiledBackground layer = getImages();
        if (layer != null) {
            layer.paint(g, r.x, r.y, r.width, r.height);
        }
        if (text.length > 0) {
            paintText(g, r);
        }
        if (decorator != null) {
            decorator.decorate(this, g);
        }
        for (Object painter : new ArrayList(painters)) {
            ((Painter) painter).paint((Graphics2D) g);
        }
    }

    private void paintText(Graphics g, Rectangle r) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            Font font = display.getFont(name);
            if (font != null) {
                g2.setFont(font);
            }
            Color color = display.getFontColor(name);
            if (disabled || inactive) {
                Color dimmed = display.getColor(name, "font.color.disabled");
                if (dimmed != null) {
                    color = dimmed;
                }
            }
            g2.setColor(color != null ? color : Color.WHITE);
            FontMetrics metrics = g2.getFontMetrics();
            int lineHeight = metrics.getHeight();
            int y = r.y + (r.height - lineHeight * text.length) / 2 + metrics.getAscent();
            for (String line : text) {
                int x = r.x + (r.width - metrics.stringWidth(line)) / 2;
                g2.drawString(line, x, y);
                y += lineHeight;
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * The accessible view of the item, for its component.
     */
    public AccessibleContext createAccessibleContext(ItemService.ItemComponent component) {
        return new ItemAccessibleContext(this, component, component);
    }

    /**
     * Forgets the shown tip when the tip closes itself.
     */
    static class TipClosedCallback implements ResultCallback {
        final ToolItem item;

        TipClosedCallback(ToolItem item) {
            this.item = item;
        }

        @Override
        public void onResult(Object result) {
            item.tipClosed();
        }
    }
}
