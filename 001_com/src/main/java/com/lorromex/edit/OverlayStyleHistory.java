/*
 * Keeps a single shared history of overlay styles in a StoredItemList built with the names
 * oshistory and history. Lookups filter by overlay type through OverlayTypeFilter. Two entries
 * count as the same style when their type and value maps are equal.
 */
package com.lorromex.edit;

import com.lorromex.edit.overlay.Overlay.Type;
import com.lorromex.edit.overlay.OverlayStyle;

import java.util.Collection;
import java.util.List;

public class OverlayStyleHistory extends StoredItemList
{
    private static OverlayStyleHistory INSTANCE = new OverlayStyleHistory();

    public static OverlayStyleHistory getInstance()
    {
        return INSTANCE;
    }
    private OverlayStyleHistory()
    {
        super("oshistory", "history");
    }

    /**
     * Asks for at most one match; with none it falls back to OverlayStyle.fromType.
     */
    public OverlayStyle styleFor(Type type)
    {
        // return first here
        Collection previous = stylesFor(type, 1);
        if (previous.isEmpty())
        {
            return OverlayStyle.fromType(type);
        }
        return (OverlayStyle)previous.iterator().next();
    }

    public List stylesFor(Type type, int limit)
    {
        return findMatching(new OverlayTypeFilter(type), limit);
    }

    protected boolean sameStyle(OverlayStyle os1, OverlayStyle os2)
    {
        return os1.getOverlayType() == os2.getOverlayType() && os1.getValues().equals(os2.getValues());
    }

    /**
     * Both items are cast to OverlayStyle, so anything else stored here throws ClassCastException.
     */
    @Override
    protected boolean shouldReplace(TimeSource item1, TimeSource item2)
    {
        return sameStyle((OverlayStyle) item1, (OverlayStyle) item2);
    }
}
