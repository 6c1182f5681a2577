/*
 * Frame consumer that shows each received frame in its PlayImageContainer.
 */
package com.lorromex;

class PlayImageListener
	implements FrameConsumer
{

	final PlayImageContainer container;

	PlayImageListener(PlayImageContainer playImageContainer)
	{
		container = playImageContainer;
	}

	public void onFrame(MediaFrame mediaFrame)
	{
		container.show(mediaFrame);
	}
}
