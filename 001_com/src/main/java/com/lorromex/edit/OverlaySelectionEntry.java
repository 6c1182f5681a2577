package com.lorromex.edit;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;
import java.util.Set;

/**
 * One edit point of an overlay as a value store: the values of one property kind that the edit
 * holds for the overlay, over the edit's span.
 */
class OverlaySelectionEntry implements ValueStore
{
    final OverlayedSelection owner;
    final SelectionEdit context;
    final String name;
    final Overlay overlay;
    boolean modified;

    OverlaySelectionEntry(OverlayedSelection owner, SelectionEdit context, String name, Overlay overlay)
    {
        this.owner = owner;
        this.context = context;
        this.name = name;
        this.overlay = overlay;
    }

    @Override
    public long getStart()
    {
        return context.getStart();
    }

    @Override
    public long getEnd()
    {
        return context.getStart() + context.getLength();
    }

    @Override
    public long getLength()
    {
        return context.getLength();
    }

    @Override
    public Set getKeys()
    {
        return context.getPropertyKeys();
    }

    @Override
    public void setValue(EditValueType key, Serializable data)
    {
        context.setValue(key, data);
        modified = true;
    }

    @Override
    public Serializable getValue(EditValueType key)
    {
        return context.getValue(key);
    }

    @Override
    public void clearValue(EditValueType key)
    {
        context.removeValue(key);
        modified = true;
    }

    /**
     * Moves the edit to start with the given length, kept clear of its neighbours.
     */
    @Override
    public boolean applyRange(long start, long length, boolean updateSelection)
    {
        modified = true;
        return owner.adjustEditSpan(this, start, length);
    }

    @Override
    public boolean isModified()
    {
        return modified;
    }

    @Override
    public boolean isFixed()
    {
        return context.isInitial();
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof OverlaySelectionEntry && ((OverlaySelectionEntry) o).context == context
            && ((OverlaySelectionEntry) o).overlay == overlay;
    }

    @Override
    public int hashCode()
    {
        return System.identityHashCode(context);
    }
}
