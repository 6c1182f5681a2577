package com.lorromex.editor.body;

/**
 * Hides the tooltip first, then resets the body's layout.
 */
class LayoutResetTask implements Runnable
{
	final Edit2Body	body;

	LayoutResetTask( Edit2Body body )
	{
		this.body = body;
	}

	@Override
	public void run()
	{
		body.hideTooltip();
		body.resetLayout();
	}
}
