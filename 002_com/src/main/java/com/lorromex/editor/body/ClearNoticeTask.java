package com.lorromex.editor.body;

import javax.swing.Timer;

/**
 * Runs after a notice was put on the shot page: the resize options of the new page get their
 * listener, and a few seconds later the page is shown without the notice.
 */
class ClearNoticeTask implements Runnable {
	/** How long a notice stays on the page. */
	static final int NOTICE_MS = 4000;

	final ShotBody body;

	ClearNoticeTask(ShotBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		body.layoutTask.run();
		Timer timer = new Timer(NOTICE_MS, e -> {
			body.htmlView.setHtml(body.buildPublishHtml(null));
			body.layoutTask.run();
		});
		timer.setRepeats(false);
		timer.start();
	}
}
