package com.lorromex;

/**
 * Shows every frame in the container.
 */
class PlayImageListener
	implements FrameConsumer
{

	final PlayImageContainer container;

	PlayImageListener(PlayImageContainer playimaecontainer)
	{
		container = playimaecontainer;
	}

	public void onFrame(Frame2 frame2)
	{
		container.show(frame2);
	}
}
