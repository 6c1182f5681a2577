/*
 * Creates a transparent outer panel whose single grid cell holds a transparent inner panel using
 * BorderLayout; callers add content to the inner panel and place the outer one.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class WrapperPanelForm
{
	private JPanel outerPanel;
	private JPanel innerPanel;

	public WrapperPanelForm()
	{
		buildLayout();
	}

	public JPanel getOuterPanel()
	{
		return outerPanel;
	}

	public JPanel getInnerPanel()
	{
		return innerPanel;
	}

	private void buildLayout()
	{
		outerPanel = new JPanel();
		outerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		outerPanel.setOpaque(false);
		innerPanel = new JPanel();
		innerPanel.setLayout(new BorderLayout(0, 0));
		innerPanel.setOpaque(false);
		// Fill 3 (both) with size policies 3 stretches the inner panel over the whole cell.
		outerPanel.add(innerPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
	}
}
