/*
 * Contract for a view that supplies the four edge bars, the center panel, the zoom and layer
 * controls and new buttons, and that can relayout or signal changes.
 */
package com.lorromex.edit.display;

import com.lorromex.display.EditButton;

import javax.swing.JComponent;

public interface OverlayControlsView
{
	JComponent getTopBar();
	JComponent getBottomBar();
	JComponent getLeftBar();
	JComponent getRightBar();
	JComponent getCenterPanel();
	JComponent createButton(boolean isStop, EditButton btn);
	JComponent getZoomControls();
	JComponent getLayerControls();
	void refreshLayout();
	void notifyControlsChanged();
}
