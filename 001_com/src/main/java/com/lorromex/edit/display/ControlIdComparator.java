/*
 * Orders overlay edit controls by ascending integer id for untyped sorts; compare casts both
 * arguments, so any other element type throws ClassCastException.
 */
package com.lorromex.edit.display;

import java.util.Comparator;

final class ControlIdComparator
    implements Comparator
{
    public int compareById(OverlayEditControl a, OverlayEditControl b)
    {
        // equivalent to (a.id < b.id ? -1 : a.id == b.id ? 0 : 1);
        return Integer.compare(a.id, b.id);
    }
    
    
    public int compare(Object a, Object b)
    {
        return compareById((OverlayEditControl)a, (OverlayEditControl)b);
    }
}
