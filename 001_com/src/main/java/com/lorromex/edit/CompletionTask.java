/*
 * Runs once a BlockForWorkTask owner has finished, and always passes the succeeded flag to the
 * callback before it touches the progress view. A recorded failure wins even over success and
 * shows its message in the error HTML. Success from an EditResultSource shows the formatted
 * results map. Any other outcome hides the alert panel after 700 ms through DelayedRefresh.
 */
package com.lorromex.edit;

import com.lorromex.common.DelayedRunner;
import com.lorromex.common.FormUtils;

class CompletionTask implements Runnable {
	
	final BlockForWorkTask owner;
	
	CompletionTask(BlockForWorkTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		
		owner.callback.onResult(owner.succeeded);
						
		if (owner.failure != null) {
			String html = owner.owner.properties.getTextOr("edit2.blockforwork", "progress.error.html", owner.failure.getMessage(),
					FormUtils.keyValue("ERROR", owner.failure.getMessage()));
			owner.progressView.getReplacements().put("PROGRESS", html);
			owner.progressView.refresh();
			owner.panel.revalidate();
		}
		else if (owner.succeeded && owner.task instanceof EditResultSource) {
			String value = owner.owner.properties.getFormattedValue("edit2.blockforwork." + owner.owner.name, "result", ((EditResultSource)owner.task).getResults());
			String html = owner.owner.properties.getTextOr("edit2.blockforwork", "progress.complete.html", "100%",
					FormUtils.keyValue("RESULT", value));
			owner.progressView.getReplacements().put("PROGRESS", html);
			owner.progressView.refresh();
			owner.panel.revalidate();
		}
		else {
			DelayedRunner.runAfterDelay(700, new DelayedRefresh(this));
		}
	}
}
