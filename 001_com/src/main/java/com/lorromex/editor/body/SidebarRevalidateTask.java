package com.lorromex.editor.body;

class SidebarRevalidateTask implements Runnable {
	final PostPlayTask parent;

	SidebarRevalidateTask(PostPlayTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Both the sidebar panel and the content panel are revalidated.
		parent.body.sidebar.getRootPanel().revalidate();
		parent.body.contentPanel.revalidate();
	}
}
