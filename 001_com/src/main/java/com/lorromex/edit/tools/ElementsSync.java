/*
 * RootInspector that copies a new element array into the OverlayEditPanel and refreshes its layout
 * only when the contents differ from the current array.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.tools.OverlayBase.Element;
import com.lorromex.edit.tools.OverlayBase.RootInspector;

import java.util.Arrays;

class ElementsSync implements RootInspector {
    final OverlayEditPanel tool;

    ElementsSync(OverlayEditPanel tool) {
        this.tool = tool;
    }

    @Override
    public boolean hasElements(Element[] elements) {
        // List equality compares elements in order with equals, so the same elements in a new
        // order still count as a change.
        boolean elementsChanged = !Arrays.asList(elements).equals(Arrays
                .asList(tool.elements));
        if(!elementsChanged) {
            return false;
        }

        tool.elements = elements;
        tool.refreshLayout2();
        // True tells the caller the elements were replaced.
        return true;
    }
}
