/*
 * Matcher accepting OverlayStyle items whose overlay type is the given type; other objects throw
 * ClassCastException.
 */
package com.lorromex.edit;

import com.lorromex.edit.overlay.Overlay.Type;
import com.lorromex.edit.overlay.OverlayStyle;

class OverlayTypeFilter implements ObjectMatcher
{
    Type type;
    OverlayTypeFilter(Type type)
    {
        super();
         this.type = type;
    }

    public boolean matches(OverlayStyle item)
    {
        return item.getOverlayType() == type;
    }

    @Override
    public boolean matches(Object item)
    {
        return matches((OverlayStyle) item);
    }
}
