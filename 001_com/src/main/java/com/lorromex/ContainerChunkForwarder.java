package com.lorromex;

/** Shows each frame it is handed in the container. */
class ContainerChunkForwarder implements FrameConsumer {
	final JPlayImageContainer container;

	ContainerChunkForwarder(JPlayImageContainer container) {
		this.container = container;
	}

	@Override
	public void accept(TimedValue frame) {
		container.showFrame(frame);
	}
}
