/*
 * Supplies the editor window's on-screen rectangle as a one-element list, so a MenuControl can
 * stay open over the editor area.
 */
package com.lorromex.edit.display;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

import com.lorromex.common.Supplier;
import com.lorromex.common.ValueGetter;

class EditorBoundsProvider implements Supplier, ValueGetter
{
    final EditValuePopupAction owner;

    EditorBoundsProvider(EditValuePopupAction owner)
    {
        this.owner = owner;
    }

    public List<Rectangle> getWindowBounds()
    {
        // Returns null when there is no window or it is hidden, since getLocationOnScreen needs a
        // showing component.
        if ( owner.button.m_editorWindow == null ||
             ! owner.button.m_editorWindow.isShowing() )
            return null;

        Point location = owner.button.m_editorWindow.getLocationOnScreen();
        return Arrays.asList(new Rectangle(location, owner.button.m_editorWindow.getSize()));
    }

    @Override
    public Object get()
    {
        return getWindowBounds();
    }
}
