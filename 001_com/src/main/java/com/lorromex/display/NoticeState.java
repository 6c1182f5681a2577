package com.lorromex.display;

import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;

/**
 * What a ToolTipService veto listener gets to judge a pending hide or replacement of the current
 * tip: the tip's text id and where it is, whether it is up now, whether it is persistent, and
 * whether a new tip is asking to take its place (blocking).
 */
public class NoticeState {
    public final DisplayRegistration tooltip;
    public final String text;
    public final Rectangle rectangle;
    public final JComponent anchor;
    public final StackTraceElement[] callerTrace;
    public final boolean visible;
    public final boolean sticky;
    public final boolean blocking;
    public final boolean delayedHide;
    public final boolean resetHide;

    public NoticeState(DisplayRegistration tooltip, Window window, String text, Rectangle rectangle,
            JComponent anchor, StackTraceElement[] callerTrace, boolean delayedHide, boolean resetHide,
            boolean show) {
        this.tooltip = tooltip;
        this.text = text;
        this.rectangle = rectangle;
        this.anchor = anchor;
        this.callerTrace = callerTrace;
        this.visible = window != null && window.isVisible();
        this.sticky = tooltip != null && tooltip.getPersistent();
        this.blocking = show;
        this.delayedHide = delayedHide;
        this.resetHide = resetHide;
    }
}
