/*
 * On each action event, sets the component's accessible description from the accessible name of
 * its single selected child. The name is quoted and followed by the configured selected text, with
 * the label's text in front when there is a label. When no child or more than one child is
 * selected, the description is left as it was.
 */
package com.lorromex.common.accessibility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleSelection;
import javax.swing.JComponent;
import javax.swing.JLabel;

class SelectionDescriptionListener implements ActionListener {

    JComponent component;
    JLabel label;
    String selectedText;

    SelectionDescriptionListener(JComponent component, JLabel label, String selectedText) {
        this.component = component;
        this.label = label;
        this.selectedText = selectedText;
    }

    public void actionPerformed(ActionEvent e) {
        AccessibleContext ctx = getSelectedAccessibleContext();
        if (ctx != null) {
            String text = ctx.getAccessibleName();
            // For example, name "Red", selected text "selected" and label text "Colour" give
            // "Colour 'Red' selected". A null name appears as 'null'.
            text = "'" + text + "' " + selectedText;
            if (label != null)
                component.getAccessibleContext().setAccessibleDescription(label.getText() + " " + text);
            else
                component.getAccessibleContext().setAccessibleDescription(text);
        }
    }

    private AccessibleContext getSelectedAccessibleContext() {
        AccessibleSelection s = component.getAccessibleContext().getAccessibleSelection();
        if (s == null)
            return null;
        // This is a fast path when the selection reports exactly one item.
        if (s.getAccessibleSelectionCount() == 1)
            return s.getAccessibleSelection(0).getAccessibleContext();
        // Otherwise every accessible child is checked by index. A context is returned only if
        // exactly one child is found selected, so zero or several give null.
        ArrayList<AccessibleContext> selected = new ArrayList<AccessibleContext>();
        for (int i = 0; i < component.getAccessibleContext().getAccessibleChildrenCount(); i++) {
            if (s.isAccessibleChildSelected(i))
                selected.add(component.getAccessibleContext().getAccessibleChild(i).getAccessibleContext());
        }
        if (selected.size() == 1)
            return selected.get(0);
        return null;
    }
}
