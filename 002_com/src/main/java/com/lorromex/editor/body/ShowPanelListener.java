package com.lorromex.editor.body;

import com.lorromex.editor.Action;

class ShowPanelListener
	implements Action
{

	final DocBody body;

	ShowPanelListener(DocBody docBody)
	{
		body = docBody;
	}

	public void perform()
	{
		// Hides the loading panel and shows the content panel in its place.
		body.view.getLoadingPanel().setVisible(false);
		body.view.getContentPanel().setVisible(true);
	}
}
