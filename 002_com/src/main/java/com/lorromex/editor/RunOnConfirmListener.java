/*
 * Adapts a Runnable to ConfirmListener: the runnable runs on the calling thread only when the
 * answer is true, and a refusal does nothing.
 */
package com.lorromex.editor;

class RunOnConfirmListener implements ConfirmListener {

	final Runnable runnable;
	
	RunOnConfirmListener(Runnable runnable){
		this.runnable = runnable;
	}
	
	public void onConfirm(boolean result) {
		if(result){
			runnable.run();
		}
	}

}
