package com.lorromex.editor.body;

class TransOptionsUpdater implements Runnable {
	
	final String htmlStr;
	
	TransOptionsUpdater(TransOptionsBuilder task, String html) {
        owner = task;
		htmlStr = html;
	}

	@Override
	public void run() {
		owner.body.transitionView.getValues().put("TRANS_OPTIONS", htmlStr);
				
		owner.body.transitionView.update();
		
		// The state is saved after the update so that TransitionResetListener restores these
		// loaded options.
		owner.body.transitionViewState = owner.body.transitionView.saveState();
		
		owner.body.contentPanel.revalidate();
	}

    final TransOptionsBuilder owner;
}
