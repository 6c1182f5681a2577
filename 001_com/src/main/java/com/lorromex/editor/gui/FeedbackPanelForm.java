/*
 * Builds a feedback form: a title row above a fixed-height, word-wrapping text area in a scroll
 * pane, and a row of two empty panels below. The title row pairs the title field with an empty
 * footer panel to its left. The constructor stores title and body, then runs buildLayout, which
 * creates the two custom text components before any layout code uses them. After layout, the text
 * area takes the title field's resized font and is passed to FormUtils.configureTextArea. Callers
 * reach the left, right and footer panels and both text components through the getters in order to
 * fill or read them.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.lorromex.common.FormUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FeedbackPanelForm
{
	 private JTextField titleField;
	 private JTextArea textArea;
	 private JPanel rootPanel;
	 private JPanel leftPanel;
	 private JPanel rightPanel;
	 private JPanel footerPanel;
	 /**
	  * Kept in package-visible fields before buildLayout runs; the text components themselves are
	  * created with empty text.
	  */
	 String title;
	 String body;

	public FeedbackPanelForm(final String title, final String body) {
        this.title = title;
        this.body = body;
        buildLayout();
        // Read after buildLayout, so this is the 12-point font set there when the base font was
        // non-null; both text components end up with the same face and size.
        final Font font = this.titleField.getFont();
        this.textArea.setFont(font);
        FormUtils.configureTextArea(this.textArea);
	}

	public JPanel getRootPanel()
	{
		return rootPanel;
	}

	public JPanel getLeftPanel()
	{
		return leftPanel;
	}

	public JPanel getRightPanel()
	{
		return rightPanel;
	}

	public JTextField getTitleField()
	{
		return titleField;
	}

	public JTextArea getTextArea()
	{
		return textArea;
	}

	public JPanel getFooterPanel()
	{
		return footerPanel;
	}

	private void createComponents() {
        // Both custom components receive this form as their owner, and they must exist before
        // buildLayout configures and places them.
        titleField = new FeedbackTitleField(this, "");
        textArea = new FeedbackBodyArea(this, "");
    }

	private void buildLayout()
	{
		createComponents();
		rootPanel = new JPanel();
		// The arguments are rows, columns, insets, horizontal gap and vertical gap, where -1 means
		// the default gap.
		rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		rootPanel.setOpaque(false);
		final JPanel panel1 = new JPanel();
		// There are three rows separated by a 10-pixel vertical gap: the title row is row 0, the
		// scrolled body is row 1 and the left/right panel row is row 2.
		panel1.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, 10));
		panel1.setOpaque(false);
		rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null));
		final JScrollPane jScrollPane1 = new JScrollPane();
		// 31 is ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER and 22 is
		// VERTICAL_SCROLLBAR_ALWAYS; line wrapping below keeps text within the width.
		jScrollPane1.setHorizontalScrollBarPolicy(31);
		jScrollPane1.setVerticalScrollBarPolicy(22);
		// Minimum, preferred and maximum heights are all 100 pixels and the widths are unset (-1),
		// so the body row stays exactly 100 pixels high.
		panel1.add(jScrollPane1, new GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, new Dimension(-1, 100), new Dimension(-1, 100), new Dimension(-1, 100), 0, false));
		this.textArea.setLineWrap(true);
		this.textArea.setWrapStyleWord(true);
		jScrollPane1.setViewportView(this.textArea);
		final JPanel panel2 = new JPanel();
		panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
		panel2.setOpaque(false);
		panel1.add(panel2, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		this.leftPanel = new JPanel();
		this.leftPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		this.leftPanel.setOpaque(false);
		// The left panel uses anchor north, no fill and fixed size policies, while the right
		// panel's policy 5 (can shrink, wants to grow) makes it take the spare width.
		panel2.add(this.leftPanel, new GridConstraints(0, 0, 1, 1, 1, 1, 0, 0, null, null, null, 0, false));
		this.rightPanel = new JPanel();
		this.rightPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		this.rightPanel.setOpaque(false);
		panel2.add(this.rightPanel, new GridConstraints(0, 1, 1, 1, 1, 1, 5, 5, null, null, null, 0, false));
		final JPanel panel3 = new JPanel();
		panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
		panel3.setOpaque(false);
		panel1.add(panel3, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		// A null name and a style of -1 keep the base face and style, so only the size changes, to
		// 12.
		final Font font = this.deriveFont(null, -1, 12, this.titleField.getFont());
		if (font != null) {
			this.titleField.setFont(font);
		}
		// The field is anchored west and fills horizontally, with a preferred width of 150 and a
		// policy that wants to grow.
		panel3.add(this.titleField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
		this.footerPanel = new JPanel();
		this.footerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		this.footerPanel.setOpaque(false);
		// It sits in column 0 of the title row, to the left of the title field.
		panel3.add(this.footerPanel, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
	}

	// Negative style or size and a null or unusable name fall back to the base font's values
	private Font deriveFont(final String fontName, final int fontStyle, final int fontSize, final Font base) {
        // With no base font the result is null, and the caller then leaves the title font
        // unchanged.
        if (base == null) {
            return null;
        }
        String fontFace;
        if (fontName == null) {
            fontFace = base.getName();
        }
        else {
            // A 10-point probe font is built only to test whether the named face renders a letter
            // and a digit; otherwise the base face is used.
            final Font f = new Font(fontName, 0, 10);
            if (f.canDisplay('a') && f.canDisplay('1')) {
                fontFace = fontName;
            }
            else {
                fontFace = base.getName();
            }
        }
        // For example, a 13-point plain base with (null, -1, 12) gives the base name, plain style
        // and size 12.
        return new Font(fontFace, (fontStyle >= 0) ? fontStyle : base.getStyle(), (fontSize >= 0) ? fontSize : base.getSize());
    }
}
