package com.lorromex.editor.body;

class RevalidateTask2 implements Runnable {
	final PostPlayTask parent;

	RevalidateTask2(PostPlayTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Both the sidebar panel and the content panel are revalidated.
		parent.body.sidebar.getRootPanel().revalidate();
		parent.body.contentPanel.revalidate();
	}
}
