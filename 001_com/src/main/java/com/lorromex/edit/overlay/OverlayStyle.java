/*
 * Holds the style values for one overlay type under a numeric id, which also serves as its time.
 * Instances come only from the static factories. copyOf duplicates the map. fromOverlay fills the
 * map from an overlay's current values, and fromType fills it from the type's defaults; both keep
 * only the value types whose type string is "STYLE". withId gives an empty map a chosen id.
 * Equality covers the id, type and values, while findWithIndex matches entries in a list by id
 * alone.
 */
package com.lorromex.edit.overlay;

import com.lorromex.common.Pair;
import com.lorromex.common.UniqueIdGenerator;
import com.lorromex.edit.TimeSource;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * An OverlayStyle represents the collection of the style attributes of an overlay type.
 */
public class OverlayStyle implements TimeSource, Serializable {

private static final long serialVersionUID = 1L;

/**
 * The copy gets a fresh id from the constructor, so it never equals its source even when the
 * values match. The map entries themselves are shared, not cloned.
 */
public static OverlayStyle copyOf(OverlayStyle a_style)
{
    OverlayStyle e = new OverlayStyle(a_style.m_overlayType);
    e.m_values.putAll(a_style.m_values);
    return e;
}

public static OverlayStyle fromOverlay(Overlay a_overlay)
{
    OverlayStyle style_ = new OverlayStyle(a_overlay.getType());
    for (EditValueType editValueType : a_overlay.getType().getValueTypes())
    {
        if (editValueType.getType().equals("STYLE"))
        {
            style_.m_values.put(editValueType, a_overlay.getValue(editValueType));
        }
    }
    return style_;
}

public static OverlayStyle fromType(Overlay.Type a_overlayType)
{
    OverlayStyle style_ = new OverlayStyle(a_overlayType);
    for (EditValueType editValueType : a_overlayType.getValueTypes())
    {
        if (editValueType.getType().equals("STYLE"))
        {
            style_.m_values.put(editValueType, editValueType.getDefaultValue());
        }
    }
    return style_;
}

/**
 * The only factory that keeps a caller-supplied id; the values map starts empty.
 */
public static OverlayStyle withId(Overlay.Type a_overlayType, long id)
{
    OverlayStyle style_ = new OverlayStyle(a_overlayType);
    style_.m_id = id;
    return style_;
}

private long m_id;

private Overlay.Type m_overlayType;

private HashMap m_values;

private OverlayStyle(Overlay.Type a_overlayType)
{
    m_id = UniqueIdGenerator.nextId();
    m_overlayType = a_overlayType;
    m_values = new HashMap();
}

/**
 * The style id is reported as the TimeSource time, and that is what findWithIndex and the style
 * service compare.
 */
@Override
public long getTime() {
    return m_id;
}

public Overlay.Type getOverlayType() { return m_overlayType; }

public HashMap getValues() {
    return m_values;
}

/**
 * Returns a pair of (index, style) for the first list entry whose id equals this one. It returns
 * null for a null list or when nothing matches. Every entry must be an OverlayStyle, or the cast
 * throws.
 */
public Pair findWithIndex(List a_styles)
{
    if (a_styles == null)
    {
        return null;
    }

    int index_ = 0;
    for (Object o : a_styles)
    {
        OverlayStyle style_ = (OverlayStyle) o;
        if (style_.getTime() == m_id)
        {
            return new Pair(index_, style_);
        }
        index_ += 1;
    }
    return null;
}

@Override
public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof OverlayStyle)) return false;

    OverlayStyle that = (OverlayStyle) o;

    if (m_id != that.m_id) return false;
    // The overlay type is compared by reference.
    if (m_overlayType != that.m_overlayType) return false;
    if (!m_values.equals(that.m_values)) return false;

    return true;
}

@Override
public int hashCode() {
    int result = (int) (m_id ^ (m_id >>> 32));
    result = 31 * result + m_overlayType.hashCode();
    result = 31 * result + m_values.hashCode();
    return result;
}

@Override
public String toString() {
    return "OverlayStyle{" +
            "m_id=" + m_id +
            ", m_overlayType=" + m_overlayType +
            '}';
}
}
