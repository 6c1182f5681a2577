/*
 * Holds the webcam options in a string-keyed map and notifies property listeners when a value
 * actually changes. The options are chroma key color, tolerance and on/off, horizontal flip, and
 * the eyedropper and tolerance-drag flags. Every typed getter and setter goes through getValue and
 * setValue. createFilter and applyFilter convert between this model and a ChromaKeyImageFilter.
 */
package com.lorromex.display;

import com.lorromex.common.image.ChromaKeyImageFilter;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WebCamOptionsModel {
    
    /**
     * Returns null until a color has been set.
     */
    public Color getChromaKeyColor() {
        return (Color)getValue("chromaKeyColor");
    }
    
    public void setChromaKeyColor(Color color) {
        setValue("chromaKeyColor", color);
    }
    
    public double getChromaKeyTolerance() {
        Double n = (Double)getValue("chromaKeyTolerance");
        
        // An unset tolerance reads as 0.
        if (n == null) {
            return 0;
        }
        
        return n;
    }
    
    public void setChromaKeyTolerance(double tolerance) {
        setValue("chromaKeyTolerance", tolerance);
    }
    
    public boolean getFlipHorizontal() {
        Boolean b = (Boolean)getValue("flipHorizontal");
        
        // An unset flag reads as false, and each boolean getter here uses the same default.
        if (b == null) {
            return false;
        }
        
        return b.booleanValue();
    }
    
    public void setFlipHorizontal(boolean flip) {
        setValue("flipHorizontal", flip);
    }
    
    public boolean getChromaKeyActive() {
        Boolean b = (Boolean)getValue("chromaKeyActive");
        
        if (b == null) {
            return false;
        }
        
        return b.booleanValue();
    }
    
    public void setChromaKeyActive(boolean chromaKeyActive) {
        setValue("chromaKeyActive", chromaKeyActive);
    }
    
    public boolean getToleranceAdjusting() {
        Boolean b = (Boolean)getValue("toleranceAdjusting");
        
        if (b == null) {
            return false;
        }
        
        return b.booleanValue();
    }
    
    public void setToleranceAdjusting(boolean toleranceAdjusting) {
        setValue("toleranceAdjusting", toleranceAdjusting);
    }
    
    public boolean getChromaKeyEyedropperActive() {
        Boolean b = (Boolean)getValue("chromaKeyEyedropperActive");
        
        if (b == null) {
            return false;
        }
        
        return b.booleanValue();
    }
    
    public void setChromaKeyEyedropperActive(boolean eyedropper) {
        setValue("chromaKeyEyedropperActive", eyedropper);
    }
    
    public ChromaKeyImageFilter createFilter() {
        return new ChromaKeyImageFilter(getFlipHorizontal(), getChromaKeyActive(), getChromaKeyColor(), getChromaKeyTolerance(), -1, -1, true);
    }
    
    /**
     * Each setter can fire its own event, so listeners may see up to four separate changes, in
     * this order.
     */
    public void applyFilter(ChromaKeyImageFilter filter) {
        setChromaKeyActive(filter.getChromaKeyActive());
        setChromaKeyColor(filter.getColor());
        setChromaKeyTolerance(filter.getTolerance());
        setFlipHorizontal(filter.getFlipHorizontal());
    }
    
    protected List listeners = new ArrayList();

    /** False once any option changed since the options were last applied. */
    private boolean upToDate = true;

    public boolean isUpToDate() {
        return upToDate;
    }

    public void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }
    protected Map values = new HashMap();
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(null, listener);
    }
    
    /**
     * A null property name subscribes the listener to every key, and adding the same listener
     * twice makes it fire twice.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        listeners.add(new PropertyListenerEntry(propertyName, listener));
    }
    
    /**
     * Removes every listener, including those added for a specific property.
     */
    public void clearListeners() {
        listeners.clear();
    }
    
    protected Object getValue(String key) {
        return values.get(key);
    }

    /**
     * The map is updated before listeners run, so they read the new value through the getters.
     * Events fire only when old and new values differ by equals; setting false on an unset flag
     * does fire, since null differs from false.
     */
    protected void setValue(String key, Object newValue) {
        Object previousValue = values.put(key, newValue);
        
        if (!Objects.equals(previousValue, newValue)) {
            
            Iterator iter = listeners.iterator();
            while (iter.hasNext()) {
                PropertyListenerEntry entry = (PropertyListenerEntry)iter.next();
                if (entry.property == null || key.equals(entry.property)) {
                    // A failing listener is printed and the remaining listeners still get the
                    // event.
                    try {
                        entry.listener.propertyChange(new PropertyChangeEvent(this, key, previousValue, newValue));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    @Override
    public String toString() {
        return "WebCamOptionsModel{" + values + "}";
    }
}
