/*
 * Puts the built transition options HTML into the TRANS_OPTIONS placeholder and refreshes the
 * view. It then records the resulting scroll position in transitionViewState and revalidates the
 * panel.
 */
package com.lorromex.editor.body;

class TransOptionsUpdater implements Runnable {
	
	final String htmlStr;
	
	TransOptionsUpdater(TransOptionsBuilder task, String html) {
        owner = task;
		htmlStr = html;
	}

	@Override
	public void run() {
		owner.body.htmlView.getReplacements().put("TRANS_OPTIONS", htmlStr);
				
		owner.body.htmlView.refresh();
		
		// The position is read after the refresh, so the saved value matches the new content.
		owner.body.transitionViewState = owner.body.htmlView.getScrollPosition();
		
		owner.body.panel.revalidate();
	}

    final TransOptionsBuilder owner;
}
