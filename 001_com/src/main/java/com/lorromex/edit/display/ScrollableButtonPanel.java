package com.lorromex.edit.display;

import com.lorromex.capture.AnnotationPlayImageContainer;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ScrollablePanel;
import com.lorromex.common.ScrollablePanel.ScrollableSizeHint;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * A class managing a scrollable buttons panel
 *
 * The contents fit the width of the panel and scroll vertically.
 */
public class ScrollableButtonPanel
{
    /**
     * The main content panel used to render edit buttons
     */
    JPanel contentPanel = new ScrollablePanel();

    /**
     * The main panel to be displayed on the window
     */
    JPanel panel;

    /**
     * Scroll pane to wrap contents panel
     */
    JScrollPane scrollPane;

    /**
     * FIT makes the content follow the viewport width, so it never scrolls sideways. NONE lets its
     * height grow so it scrolls vertically.
     */
    public ScrollableButtonPanel()
    {
        ((ScrollablePanel)contentPanel).setScrollableWidth(ScrollableSizeHint.FIT);
        ((ScrollablePanel)contentPanel).setScrollableHeight(ScrollableSizeHint.NONE);
        // Components stack top to bottom in the order they were added.
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setOpaque(false);

        scrollPane =
            new JScrollPane(FormUtils.wrapInPanel(contentPanel, 0));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The vertical bar is always shown, so the width left for the content stays the same when
        // the list grows taller than the viewport.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Both the scroll pane and its viewport must be non-opaque for the parent background to
        // show through. The viewport would otherwise paint its own background.
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setBorder(new EmptyBorder(0,0,0,0));
        Editor.styleScrollBar(scrollPane.getVerticalScrollBar());
        AnnotationPlayImageContainer.bindScrollKeys(scrollPane);

        panel = new JPanel(new BorderLayout(0,0));
        panel.setOpaque(false);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    public JPanel getPanel()
    {
        return panel;
    }

    /**
     * Call this after addComponent or removeComponent. Those only change the content panel and do
     * not lay it out again.
     */
    public void revalidatePanel()
    {
        panel.revalidate();
    }

    /**
     * Add a component to the panel
     */
    public void addComponent(JComponent button)
    {
        contentPanel.add(button);
    }

    /**
     * Remove component from the buttons panel
     */
    public void removeComponent(JComponent comp)
    {
        contentPanel.remove(comp);
    }

    /**
     * @return Number of components added to the panel
     */
    public int getComponentCount()
    {
        return contentPanel.getComponentCount();
    }

    /**
     * @return True if no components added to the panel
     */
    public boolean isEmpty()
    {
        return getComponentCount() == 0;
    }

    /**
     * @return Edit buttons added to the panel
     */
    public EditButton[] getEditButtons()
    {
        // Components that are not EditButtons are skipped, so the array can be shorter than
        // getComponentCount(). When there are none, it is empty.
        List<EditButton> buttons = new ArrayList<EditButton>(contentPanel.getComponentCount());
        for( Component comp : contentPanel.getComponents() )
        {
            if ( comp instanceof EditButton )
                buttons.add((EditButton)comp);
        }
        return buttons.toArray(new EditButton[buttons.size()]);
    }
}
