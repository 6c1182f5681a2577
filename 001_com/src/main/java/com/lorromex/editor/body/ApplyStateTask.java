/*
 * Runnable that pushes the body's current state into its view state holder.
 */
package com.lorromex.editor.body;

class ApplyStateTask implements Runnable
{
	final Edit2Body body;
	
	ApplyStateTask(Edit2Body body)
	{
		this.body = body;
	}
	
	@Override
	public void run()
	{
		body.viewState.update(body.currentState());
	}
}
