/*
 * Lays out a three-column panel of placeholder slots that callers fill through add and set
 * methods, each of which passes one slot to FormUtils.setContent. Column 0 wraps topSlot. Column 1
 * holds a vertical stack (head, mid, action, tail, then a three-row info group) beside subSlot.
 * Column 2 holds a bar that starts hidden. The info group is hidden at construction and shown as
 * soon as any info setter is called, while the action slot's visibility follows whether its
 * component is null. buildLayout creates every slot, so it runs in the constructor before any
 * setter can be used.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.FormUtils;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SlotPanelForm
{
	private JPanel rootPanel;
	private JPanel bodyPanel;
	private JPanel midSlot;
	private JPanel tailSlot;
	private JPanel headSlot;
	private JPanel topSlot;
	private JPanel bottomSlot;
	private JPanel topWrapper;
	private JPanel bottomBar;
	private JPanel subSlot;
	private JPanel actionSlot;
	private JPanel firstInfoSlot;
	private JPanel secondInfoSlot;
	private JPanel thirdInfoSlot;
	private JPanel infoPanel;

	public SlotPanelForm()
	{
		buildLayout();
		// Hidden until addFirstInfo, addSecondInfo or addThirdInfo is called, so an empty info
		// group is not displayed.
		infoPanel.setVisible(false);
	}

	public JPanel getRootPanel()
	{
		return rootPanel;
	}

	public void addTopComponent(final JComponent topComponent)
	{
		FormUtils.setContent(topSlot, topComponent);
	}

	public void addSubComponent(final JComponent subComponent)
	{
		FormUtils.setContent(subSlot, subComponent);
	}

	public void addHeadComponent(final JComponent headComponent)
	{
		FormUtils.setContent(headSlot, headComponent);
	}

	public void addMidComponent(final JComponent midComponent)
	{
		FormUtils.setContent(midSlot, midComponent);
	}

	/**
	 * A null argument only hides the slot and leaves its earlier content in place; a non-null
	 * component replaces the content and shows the slot again.
	 */
	public void setActionComponent(final JComponent component)
	{
		if (component == null)
		{
			actionSlot.setVisible(false);
		}
		else
		{
			FormUtils.setContent(actionSlot, component);
			actionSlot.setVisible(true);
		}
	}

	public void addFirstInfo(final JComponent firstInfo)
	{
		// Visibility is set on the shared info panel, so calling any one info setter shows all
		// three rows; nothing in this class hides the panel again.
		infoPanel.setVisible(true);
		FormUtils.setContent(firstInfoSlot, firstInfo);
	}

	public void addSecondInfo(final JComponent secondInfo)
	{
		infoPanel.setVisible(true);
		FormUtils.setContent(secondInfoSlot, secondInfo);
	}

	public void addThirdInfo(final JComponent thirdInfo)
	{
		infoPanel.setVisible(true);
		FormUtils.setContent(thirdInfoSlot, thirdInfo);
	}

	/**
	 * This affects only the second row; the info panel's own visibility is left as it is.
	 */
	public void setSecondInfoVisible(final boolean visible)
	{
		secondInfoSlot.setVisible(visible);
	}

	private void buildLayout() {
        rootPanel = new JPanel();
        // There are three columns with zero gaps: topWrapper in column 0, bodyPanel in column 1
        // and bottomBar in column 2.
        rootPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), 0, 0));
        rootPanel.setOpaque(false);
        topWrapper = new JPanel();
        topWrapper.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        topWrapper.setOpaque(false);
        rootPanel.add(topWrapper, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        topSlot = new JPanel();
        topSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        topSlot.setOpaque(false);
        topWrapper.add(topSlot, new GridConstraints(0, 0, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
        bottomBar = new JPanel();
        // Two rows sit below a 24-pixel top inset; the spacer in row 1 pushes bottomSlot to the
        // top.
        bottomBar.setLayout(new GridLayoutManager(2, 1, new Insets(24, 0, 0, 0), -1, -1));
        bottomBar.setOpaque(false);
        // The bar starts hidden, and no method of this class shows it.
        bottomBar.setVisible(false);
        rootPanel.add(bottomBar, new GridConstraints(0, 2, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        bottomSlot = new JPanel();
        bottomSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        bottomSlot.setOpaque(false);
        bottomBar.add(bottomSlot, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        // Fill 2 (vertical) and a vertical policy of 4 (want grow) let the spacer absorb spare
        // height.
        bottomBar.add(spacer1, new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        bodyPanel = new JPanel();
        bodyPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        bodyPanel.setOpaque(false);
        rootPanel.add(bodyPanel, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final JPanel panel1 = new JPanel();
        // The eight rows hold head (0), mid (1), action (2), tail (3), info (4 to 5) and a spacer
        // (6); row 7 has no component.
        panel1.setLayout(new GridLayoutManager(8, 1, new Insets(0, 0, 0, 0), 0, 0));
        panel1.setOpaque(false);
        // The stack fills vertically and its size policy 5 (can shrink, wants to grow) lets it
        // take spare space in both directions.
        bodyPanel.add(panel1, new GridConstraints(0, 0, 1, 1, 0, 2, 5, 5, null, null, null, 0, false));
        tailSlot = new JPanel();
        tailSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        tailSlot.setOpaque(false);
        // tailSlot is added before headSlot but still appears below it, because the grid row, not
        // the order of adding, sets the position.
        panel1.add(tailSlot, new GridConstraints(3, 0, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        headSlot = new JPanel();
        headSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        headSlot.setOpaque(false);
        panel1.add(headSlot, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(6, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        actionSlot = new JPanel();
        actionSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        actionSlot.setOpaque(false);
        panel1.add(actionSlot, new GridConstraints(2, 0, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        midSlot = new JPanel();
        midSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        midSlot.setOpaque(false);
        panel1.add(midSlot, new GridConstraints(1, 0, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        infoPanel = new JPanel();
        infoPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        infoPanel.setOpaque(false);
        // A row span of 2 lets the info panel cover rows 4 and 5 of the stack.
        panel1.add(infoPanel, new GridConstraints(4, 0, 2, 1, 0, 3, 3, 3, null, null, null, 0, false));
        secondInfoSlot = new JPanel();
        secondInfoSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        secondInfoSlot.setOpaque(false);
        // The info rows are ordered second (0), third (1) and first (2), so the first info appears
        // last on screen.
        infoPanel.add(secondInfoSlot, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        firstInfoSlot = new JPanel();
        firstInfoSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        firstInfoSlot.setOpaque(false);
        infoPanel.add(firstInfoSlot, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        thirdInfoSlot = new JPanel();
        thirdInfoSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        thirdInfoSlot.setOpaque(false);
        infoPanel.add(thirdInfoSlot, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        // A 4-pixel left inset separates subSlot from the stack.
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 4, 0, 0), -1, -1));
        panel2.setOpaque(false);
        bodyPanel.add(panel2, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        subSlot = new JPanel();
        subSlot.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        subSlot.setOpaque(false);
        // With fill 0 (none), subSlot keeps its preferred size, centred in its cell.
        panel2.add(subSlot, new GridConstraints(0, 0, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
    }
}
