package com.lorromex.editor.body;

import com.lorromex.SidePanel;

/**
 * The log handed to a side panel by its application.
 */
class SidePanelLogger implements SidePanel.Logger
{

	final SidePanelApplication application;

	SidePanelLogger(SidePanelApplication application)
	{
		this.application = application;
	}
}
