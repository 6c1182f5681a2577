/*
 * Mouse-hide modifier whose isHidden answers false for every key, whatever the HideMouse state.
 */
package com.lorromex.edit.tools;

import com.lorromex.modify.ModSelections;
import com.lorromex.modify.MouseHideMod;

class MouseHideSelection extends MouseHideMod
{
    final HideMouse mouse;

    MouseHideSelection(HideMouse mouse, ModSelections s)
    {
        super(s);
        this.mouse = mouse;
    }

    @Override
    protected boolean isHidden(String key)
    {
        return false;
    }
}
