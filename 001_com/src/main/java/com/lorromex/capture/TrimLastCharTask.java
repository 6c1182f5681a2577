/*
 * Runnable queued by the document listener after the first insert; it writes the pane's text back
 * through setText.
 */
package com.lorromex.capture;

class TrimLastCharTask implements Runnable
	{
	final TextDocumentListener owner;

	TrimLastCharTask(TextDocumentListener l)
		{
		this.owner=l;
		}

	@Override
	public void run()
		{
		this.owner.pane.setText(this.owner.pane.getText().substring(0,this.owner.pane.getText().length()-"".length()));
		}
	}
