/*
 * Forwards every frame it is handed to the held container's showFrame method.
 */
package com.lorromex;

class ContainerFrameListener
	implements FrameConsumer
{

	ContainerFrameListener(PlayImageContainer container)
	{
		this.container = container;
	}

	public void onFrame(MediaFrame frame)
	{
		container.showFrame(frame);
	}

	final PlayImageContainer container;
}
