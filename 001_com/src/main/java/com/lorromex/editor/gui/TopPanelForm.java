/*
 * Builds a header strip of placeholder slots. Root row 0 holds an action slot and the title field
 * at its left, then a wide row with a description pane, a banner, a footer slot, an action row and
 * five 2-pixel slot panels. The add methods each pass one slot to FormUtils.setContent, and
 * hideBanner hides the banner's title, header and cover slots together. The constructor runs
 * buildLayout and then hides slot panels D and E, the footer slot and the action row, so only slot
 * panel B is visible among the five, since A and C are hidden inside buildLayout.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.FormUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class TopPanelForm
{
	private JPanel rootPanel;
	private JPanel banner;
	private JPanel footerSlot;
	private JPanel hiddenSlot;
	private JPanel titleSlot;
	private JPanel headerSlot;
	private JPanel coverSlot;
	private JTextField titleField;

	private JPanel slotPanelA;
	private JPanel slotPanelB;
	private JPanel slotPanelC;
	private JPanel slotPanelD;
	private JPanel slotPanelE;

	private JTextPane descriptionPane;
	private JPanel actionSlotC;
	private JPanel actionRow;

	private JPanel actionSlotA;
	private JPanel actionSlotB;

	public TopPanelForm()
	{
		buildLayout();
		// This runs after buildLayout, so it overrides the slotPanelE.setVisible(true) made there.
		slotPanelD.setVisible(false);
		slotPanelE.setVisible(false);
		// It stays hidden after addFooterComponent, which only sets the content.
		footerSlot.setVisible(false);
		actionRow.setVisible(false);
	}

	public JPanel getRootPanel()
	{
		return rootPanel;
	}

	public JTextField getTitleField()
	{
		return titleField;
	}

	/**
	 * Each panel's grid layout is swapped for BorderLayout with a new centred pane, and hidden
	 * panels get a pane too but stay hidden; every call adds new panes rather than updating
	 * earlier ones.
	 */
	public void setSlotTexts(final String slotText)
	{
		// Each slot panel gets its own text pane showing the same text
		for (final JPanel slotPanel : this.getSlotPanels())
		{
			final JTextPane jTextPane1 = new JTextPane();
			FormUtils.setPaneText(jTextPane1, slotText);
			slotPanel.setLayout(new BorderLayout(0, 0));
			slotPanel.add(jTextPane1, "Center");
		}
	}

	private JPanel[] getSlotPanels()
	{
		// A new array is built on each call, in the fixed order A to E.
		return new JPanel[] { slotPanelA, slotPanelB, slotPanelC, slotPanelD, slotPanelE };
	}

	public void setDescriptionText(final String text)
	{
		FormUtils.setPaneText(descriptionPane, text);
	}

	public void addHeaderComponent(final JComponent icon)
	{
		FormUtils.setContent(headerSlot, icon);
	}

	public void addTitleComponent(final JComponent title)
	{
		FormUtils.setContent(titleSlot, title);
	}

	public void addCoverComponent(final JComponent cover)
	{
		FormUtils.setContent(coverSlot, cover);
	}

	public void addFooterComponent(final JComponent component)
	{
		FormUtils.setContent(footerSlot, component);
	}

	public void hideBanner()
	{
		banner.setVisible(false);
	}

	/**
	 * Fills actionSlotC at the root row's left edge, not the hidden actionRow.
	 */
	public void addActionComponent(final JComponent action)
	{
		FormUtils.setContent(actionSlotC, action);
	}

	private void createTitleField() {
        // Created with this form as its owner, before buildLayout, which places the field and
        // makes it transparent.
        titleField = new TitleField(this, "");
	}

	private void buildLayout()
	{
		createTitleField();
		rootPanel = new JPanel();
		// There are two rows and fifteen columns with no gaps; row 1 holds only a spacer under
		// columns 1 to 5.
		rootPanel.setLayout(new GridLayoutManager(2, 15, new Insets(0, 0, 0, 0), 0, 0));
		rootPanel.setOpaque(false);
		final Spacer spacer1 = new Spacer();
		// The spacer wants vertical growth, so it takes spare height and keeps row 0 at the top.
		rootPanel.add(spacer1, new GridConstraints(1, 1, 1, 5, 0, 2, 1, 4, null, null, null, 0, false));
		final JPanel panel1 = new JPanel();
		// Twelve columns with a 15-pixel gap hold A (0), description (2), B (3), C (4), banner
		// (5), D (6), footer (7), E (8), hiddenSlot (9) and the action row (10 to 11); column 1 is
		// empty.
		panel1.setLayout(new GridLayoutManager(1, 12, new Insets(0, 0, 0, 0), 15, -1));
		panel1.setOpaque(false);
		// The row starts at column 4 and spans the remaining 11 columns, filling horizontally at a
		// fixed width policy, so root columns 2 and 3 stay empty.
		rootPanel.add(panel1, new GridConstraints(0, 4, 1, 11, 0, 1, 0, 3, null, null, null, 0, false));
		banner = new JPanel();
		// Insets of 5 on the left and 20 on the right with a 17-pixel gap hold the title slot
		// (column 0), header slot (1) and cover slot (2).
		banner.setLayout(new GridLayoutManager(1, 3, new Insets(0, 5, 0, 20), 17, -1));
		banner.setOpaque(false);
		panel1.add(banner, new GridConstraints(0, 5, 1, 1, 0, 3, 0, 0, null, null, null, 0, false));
		headerSlot = new JPanel();
		headerSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		headerSlot.setOpaque(false);
		banner.add(headerSlot, new GridConstraints(0, 1, 1, 1, 0, 1, 0, 0, null, null, null, 0, false));
		titleSlot = new JPanel();
		titleSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		titleSlot.setOpaque(false);
		banner.add(titleSlot, new GridConstraints(0, 0, 1, 1, 0, 1, 0, 0, null, null, null, 0, false));
		coverSlot = new JPanel();
		coverSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		coverSlot.setOpaque(false);
		banner.add(coverSlot, new GridConstraints(0, 2, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		footerSlot = new JPanel();
		footerSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		footerSlot.setOpaque(false);
		panel1.add(footerSlot, new GridConstraints(0, 7, 1, 1, 0, 1, 0, 0, null, null, null, 0, false));
		hiddenSlot = new JPanel();
		hiddenSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		hiddenSlot.setOpaque(false);
		// It is hidden here, and no method of this class shows it.
		hiddenSlot.setVisible(false);
		panel1.add(hiddenSlot, new GridConstraints(0, 9, 1, 1, 0, 1, 0, 0, null, null, null, 0, false));
		slotPanelA = new JPanel();
		slotPanelA.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		slotPanelA.setOpaque(false);
		slotPanelA.setVisible(false);
		// A preferred and maximum width of 2 pixels keeps each slot panel a narrow strip, whatever
		// text setSlotTexts puts in it.
		panel1.add(slotPanelA, new GridConstraints(0, 0, 1, 1, 0, 3, 0, 3, null, new Dimension(2, -1), new Dimension(2, -1), 0, false));
		slotPanelB = new JPanel();
		slotPanelB.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		slotPanelB.setOpaque(false);
		panel1.add(slotPanelB, new GridConstraints(0, 3, 1, 1, 0, 3, 0, 3, null, new Dimension(2, -1), new Dimension(2, -1), 0, false));
		slotPanelC = new JPanel();
		slotPanelC.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		slotPanelC.setOpaque(false);
		slotPanelC.setVisible(false);
		panel1.add(slotPanelC, new GridConstraints(0, 4, 1, 1, 0, 3, 0, 3, null, new Dimension(2, -1), new Dimension(2, -1), 0, false));
		slotPanelD = new JPanel();
		slotPanelD.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		slotPanelD.setOpaque(false);
		panel1.add(slotPanelD, new GridConstraints(0, 6, 1, 1, 0, 3, 0, 3, null, new Dimension(2, -1), new Dimension(2, -1), 0, false));
		slotPanelE = new JPanel();
		slotPanelE.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		slotPanelE.setOpaque(false);
		slotPanelE.setVisible(true);
		panel1.add(slotPanelE, new GridConstraints(0, 8, 1, 1, 0, 3, 0, 3, null, new Dimension(2, -1), new Dimension(2, -1), 0, false));
		descriptionPane = new JTextPane();
		descriptionPane.setVisible(true);
		// The description pane uses anchor 4 (east) and fill 0 (none), so it keeps its preferred
		// size at the right of its cell.
		panel1.add(descriptionPane, new GridConstraints(0, 2, 1, 1, 4, 0, 3, 0, null, null, null, 0, false));
		actionRow = new JPanel();
		actionRow.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 0, 0));
		actionRow.setOpaque(false);
		// The action row spans columns 10 and 11; inside it, actionSlotB is column 0 and
		// actionSlotA is column 1.
		panel1.add(actionRow, new GridConstraints(0, 10, 1, 2, 0, 3, 0, 3, null, null, null, 0, false));
		actionSlotA = new JPanel();
		actionSlotA.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		actionSlotA.setOpaque(false);
		actionRow.add(actionSlotA, new GridConstraints(0, 1, 1, 1, 0, 1, 0, 0, null, null, null, 0, false));
		actionSlotB = new JPanel();
		actionSlotB.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		actionSlotB.setOpaque(false);
		actionRow.add(actionSlotB, new GridConstraints(0, 0, 1, 1, 0, 3, 0, 3, null, null, null, 0, false));
		actionSlotC = new JPanel();
		actionSlotC.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		actionSlotC.setOpaque(false);
		// It sits at root column 0, left of the title field's panel.
		rootPanel.add(actionSlotC, new GridConstraints(0, 0, 1, 1, 0, 3, 0, 3, null, null, null, 0, false));
		final JPanel panel2 = new JPanel();
		panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		panel2.setOpaque(false);
		// Horizontal policy 5 (can shrink, wants to grow) lets the title column take spare width.
		rootPanel.add(panel2, new GridConstraints(0, 1, 1, 1, 0, 1, 5, 3, null, null, null, 0, false));
		titleField.setOpaque(false);
		// The field is anchored west and fills horizontally, with a policy that wants to grow
		// within its panel.
		panel2.add(titleField, new GridConstraints(0, 0, 1, 1, 8, 1, 5, 0, null, null, null, 0, false));
	}
}
