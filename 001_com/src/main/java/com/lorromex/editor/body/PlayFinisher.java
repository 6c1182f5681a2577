/*
 * Last queued step of starting playback: clears the body's reported ids and stops its UI timer.
 */
package com.lorromex.editor.body;

class PlayFinisher implements Runnable
{
	final PlayStarter outer;

	PlayFinisher( PlayStarter outer )
	{
		this.outer = outer;
	}

	@Override
	public void run()
	{
		outer.outer.body.reportedIds.clear();
		outer.outer.body.uiTimer.stop();
	}
}
