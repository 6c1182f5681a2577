/*
 * When run, requests keyboard focus for the document view's focus component.
 */
package com.lorromex.editor.body;

class FocusTask implements Runnable
{

	final DocBody body;

	FocusTask(DocBody docbody)
	{
		body = docbody;
	}

	public void run()
	{
		body.view.getFocusComponent().requestFocus();
	}
}
