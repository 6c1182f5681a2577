/*
 * Runnable that sets the container's m_needsFullDraw, refreshes it, and then paints it with its
 * current Graphics, in that order.
 */
package com.lorromex;

class RepaintTask
	implements Runnable
{

	final PlayImageContainer container;

	RepaintTask(PlayImageContainer playImageContainer)
	{
		container = playImageContainer;
	}

	public void run()
	{
		container.m_needsFullDraw = true;
		container.refresh();
		container.paint(container.getGraphics());
	}
}
