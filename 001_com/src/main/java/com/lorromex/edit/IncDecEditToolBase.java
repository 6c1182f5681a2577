/*
 * Extends a mod edit tool with a column of increment and decrement buttons beside its normal
 * component. Subclasses supply onIncrement and onDecrement, and the button listeners reach them
 * through the runnables built in getComponent.
 */
package com.lorromex.edit;

import com.lorromex.display.EditButton;

import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class IncDecEditToolBase extends ModEditToolBase
{
    private JComponent toolPanel;

    @Override
    public JComponent getComponent()
    {
        // Compact mode drops the cached panel, so a full panel is rebuilt with fresh buttons when
        // compact mode ends.
        if (isCompactMode())
        {
            toolPanel = null;
            return super.getComponent();
        }

        JComponent holder = super.getComponent();

        // The wrapper is built once and reused; later calls return the cached panel even though
        // holder is fetched again.
        if (toolPanel == null)
        {
            toolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            toolPanel.setOpaque(false);
            toolPanel.add(holder);
            toolPanel.add(createButtonPanel(new IncActionRunnable(this), new DecActionRunnable(this)));
        }
        return toolPanel;
    }

    /**
     * Stacks the buttons vertically, increment above decrement, each labelled through the
     * inherited properties under its key.
     */
    protected JPanel createButtonPanel(Runnable incRunnable, Runnable decRunnable)
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new EditButton(properties, "edit2.modEditToolBaseWithIncAndDec.inc", new IncButtonListener(this, incRunnable)));
        panel.add(new EditButton(properties, "edit2.modEditToolBaseWithIncAndDec.dec", new DecButtonListener(this, decRunnable)));
        return panel;
    }

    protected abstract void onIncrement();

    protected abstract void onDecrement();

    // The base tool component, without the inc/dec buttons
    JComponent getBaseComponent()
    {
        return super.getComponent();
    }

}
