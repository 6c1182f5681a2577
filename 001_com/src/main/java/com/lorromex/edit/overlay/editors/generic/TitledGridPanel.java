/*
 * Panel with an optional title label stacked above a fixed-size grid of components. The grid has
 * the requested number of columns and enough rows for all components, padded with transparent
 * empty panels. The title label is hidden whenever its text is empty, and this is re-checked on
 * each text change.
 */
package com.lorromex.edit.overlay.editors.generic;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TitledGridPanel extends JPanel {

    private JLabel m_titleLabel;

    public TitledGridPanel(List buttons, int columns) {
        super(new GridBagLayout());

        Objects.requireNonNull(buttons);

        int small = 3;

        setOpaque(false);

        // Ceiling division: 8 buttons in 6 columns gives 7/6+1 = 2 rows; an empty list still gives
        // 1 row, and 0 columns throws ArithmeticException.
        int rows = (buttons.size() - 1) / columns + 1;

        GridLayout layout = new GridLayout(rows, columns, small, small);
        JPanel grid = new JPanel(layout);
        grid.setOpaque(false);
        for (Iterator i = buttons.iterator(); i.hasNext();) {
            JComponent comp = (JComponent) i.next();
            grid.add(comp);
        }

        // Fills the remaining cells so GridLayout keeps the intended column count; for example, 12
        // cells with 8 buttons adds 4 fillers.
        for (int pos = grid.getComponentCount(); pos < rows * columns; ++pos) {
            JPanel panel = new JPanel();
            panel.setOpaque(false);
            grid.add(panel);
        }

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(small + 2, small - 1, small + 1, small - 1);
        c.fill = GridBagConstraints.BOTH;

        m_titleLabel = new JLabel();
        add(m_titleLabel, c);


        c.gridy += 1;

        c.insets = new Insets(small - 1, small - 1, small - 1, small - 1);

        add(grid, c);
        m_titleLabel.setLabelFor(grid);
        m_titleLabel.addPropertyChangeListener("text", new TitleChangeListener(this));

        // Initial check: the label starts without text, so it is hidden until a title is set.
        updateTitleVisibility();
    }

    protected void updateTitleVisibility() {
        JLabel label = getTitleLabel();
        label.setVisible(label.getText().length() >0);
    }

    public JLabel getTitleLabel() {
        return m_titleLabel;
    }
}
