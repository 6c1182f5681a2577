/*
 * Adapts an OverlayedSelection to the OverlayHost interface. Value reads and writes go to the
 * selection itself, while display size, the overlay lookup, the timeline and the mod selections
 * come from its m_callBack. No state is kept beyond the wrapped selection.
 */
package com.lorromex.edit;

import com.lorromex.common.TimeSpan;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayHost;
import com.lorromex.edit.overlay.OverlayTransitionInfo;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.List;

class OverlayHostAdapter implements OverlayHost
{
    final OverlayedSelection selection;
    OverlayHostAdapter(final OverlayedSelection selection)
    {
        super();
        this.selection = selection;
    }

    @Override
    public TimeSpan getSettings()
    {
        // The selection itself serves as the host's TimeSpan settings.
        return selection;
    }

    @Override
    public Dimension getDisplaySize()
    {
        return selection.m_callBack.getSize();
    }

    @Override
    public Overlay findOverlayById(long id)
    {
        // The id is boxed to a Long key for the style cache, and the result is cast, so a
        // non-Overlay entry throws ClassCastException.
        return (Overlay)selection.m_callBack.getStyleCache().get(id);
    }

    @Override
    public List getPropertyValues(Overlay overlay, String name)
    {
        return selection.getEdits(overlay, name);
    }

    @Override
    public Object getValue(Overlay overlay, EditValueType property)
    {
        return selection.getCurrentValue(overlay, property);
    }

    @Override
    public Object getValueAt(Overlay overlay, EditValueType property, long time)
    {
        return selection.getValueWithFallback(overlay, property, time);
    }

    @Override
    public ValueStore getValueFor(Overlay overlay, EditValueType property, Serializable value)
    {
        // Writes the value at the current time through the selection and returns the ValueStore it
        // gives back.
        return selection.setValueAtCurrentTime(overlay, property, value);
    }

    @Override
    public Timeline getTimeline()
    {
        return selection.m_callBack.getTimeline();
    }

    @Override
    public boolean isEditable(Overlay overlay)
    {
        // Editability is tested at the current playback time.
        return selection.isActiveAt(overlay, getTimeline().getTime());
    }

    @Override
    public ModSelections getSelections()
    {
        return selection.m_callBack.getSelections();
    }

    @Override
    public OverlayTransitionInfo getTransitionInfo(Overlay overlay)
    {
        return selection.getTransitionEasing(overlay);
    }
}
