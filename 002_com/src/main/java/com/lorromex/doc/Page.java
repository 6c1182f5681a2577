/*
 * Serializable record of one document page's text, timing, zoom and overlay settings, kept in
 * private fields behind getters and setters. The accessors at the end are aliases that read or
 * write those same fields. So, for instance, a value set through setSideText is what
 * getDescription and getNotes return.
 */
package com.lorromex.doc;

import com.lorromex.CapturedMouse;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Page implements Serializable {

    /**
     * Fixed so that previously serialized pages still deserialize; changing it makes Java reject
     * those streams with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String m_title;
    private String m_text;
    private long m_posMS;
    private boolean m_showMouse = false;
    /**
     * Stays noAction until a setter stores another value.
     */
    private CapturedMouse.ButtonAction m_buttonAction = CapturedMouse.ButtonAction.noAction;
    private Rectangle m_zoom;
    /**
     * Created lazily by getOverlays, so it is null until the first call.
     */
    private ArrayList m_overlays;
    /**
     * Defaults to true; hasDropShadow, isHighlighted, setDropShadow and setStatic all use this one
     * flag.
     */
    private boolean m_overlayDropShadow = true;

    /**
     * Set to a map when the page is built; getTitleImages and its aliases return this map itself.
     */
    private Map m_titleImages = new HashMap();

    private Rectangle m_detailRect;

    private Point m_endDragPoint;

    /** How many times the page's action repeats (e.g. key presses typed in a row). */
    private int m_count;

    public String getTitle() {
        return m_title;
    }

    public void setTitle(String title) {
        this.m_title = title;
    }

    public String getText() {
        return m_text;
    }

    public void setText(String text) {
        this.m_text = text;
    }

    public long getPosMS() {
        return m_posMS;
    }

    public void setPosMS(long posMS) {
        m_posMS = posMS;
    }

    public boolean getShowMouse() {
        return m_showMouse;
    }

    public void setShowMouse(boolean showMouse) {
        m_showMouse = showMouse;
    }

    public CapturedMouse.ButtonAction getButtonAction() {
        return m_buttonAction;
    }

    public void setButtonAction(CapturedMouse.ButtonAction buttonAction) {
        m_buttonAction = buttonAction;
    }

    public Rectangle getZoom() {
        return m_zoom;
    }

    public void setZoom(Rectangle zoom) {
        m_zoom = zoom;
    }

    public boolean getOverlayDropShadow() {
        return m_overlayDropShadow;
    }

    public void setOverlayDropShadow(boolean val) {
        m_overlayDropShadow = val;
    }

    public Rectangle getDetailRect() {
        return m_detailRect;
    }

    public void setDetailRect(Rectangle detailRect) {
        this.m_detailRect = detailRect;
    }

    public Point getEndDragPoint() {
        return m_endDragPoint;
    }

    public void setEndDragPoint(Point endDragPoint) {
        this.m_endDragPoint = endDragPoint;
    }

    //
    // overlays
    //

    public List getOverlays() {
        // Callers get the field itself, so ResetEditorAction clears and refills it in place.
        if (m_overlays == null)
            m_overlays = new ArrayList();

        return m_overlays;
    }


    /**
     * Reports whether the list has been created, not whether it holds anything: after any
     * getOverlays call it returns true, even for an empty list.
     */
    public boolean hasOverlays() {
        return m_overlays != null ? true : false;
    }


    //
    // Title Images
    //

    public Map getTitleImages() {
        return m_titleImages;
    }

    //
    // The same values under the names that the renderer, the page editor and the Word writer use.
    //

    public String getDescription() {
        // getDescription, getSideText and getNotes all return m_text, the same value as getText.
        return getText();
    }

    public String getSideText() {
        return getText();
    }

    public void setSideText(String text) {
        setText(text);
    }

    public String getNotes() {
        return getText();
    }

    /**
     * getStartMS and getTime both read m_posMS, which setTime writes.
     */
    public long getStartMS() {
        return getPosMS();
    }

    public long getTime() {
        return getPosMS();
    }

    public void setTime(long ms) {
        setPosMS(ms);
    }

    public boolean isShowMouse() {
        return getShowMouse();
    }

    /**
     * getZoomArea and getBounds, with their setters, alias the zoom rectangle, so setBounds
     * replaces the zoom.
     */
    public Rectangle getZoomArea() {
        return getZoom();
    }

    public void setZoomArea(Rectangle zoom) {
        setZoom(zoom);
    }

    public Rectangle getBounds() {
        return getZoom();
    }

    public void setBounds(Rectangle zoom) {
        setZoom(zoom);
    }

    public boolean hasDropShadow() {
        return getOverlayDropShadow();
    }

    /**
     * Returns the drop-shadow flag, so setStatic(false) makes this return false.
     */
    public boolean isHighlighted() {
        return getOverlayDropShadow();
    }

    public void setDropShadow(boolean val) {
        setOverlayDropShadow(val);
    }

    public void setCount(int count) {
        m_count = count;
    }

    public void setStatic(boolean val) {
        setOverlayDropShadow(val);
    }

    /**
     * The highlight accessors map to the detail rectangle, and getArrowTarget maps to the drag end
     * point.
     */
    public Rectangle getHighlightArea() {
        return getDetailRect();
    }

    public void setHighlight(Rectangle rect) {
        setDetailRect(rect);
    }

    public Point getArrowTarget() {
        return getEndDragPoint();
    }

    public List getItems() {
        return getOverlays();
    }

    public boolean hasCustomOverlays() {
        return hasOverlays();
    }

    /**
     * Returns the same map as getTitleImages, as does getImages.
     */
    public Map getTitleIcons() {
        return getTitleImages();
    }

    public Map getImages() {
        return getTitleImages();
    }
}
