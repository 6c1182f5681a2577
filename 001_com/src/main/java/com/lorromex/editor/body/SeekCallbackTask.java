/*
 * Second step of GuardedSeekTask: applies the prepared position with the same volume flag, then
 * reports true to any callback.
 */
package com.lorromex.editor.body;

class SeekCallbackTask implements Runnable
{
	final GuardedSeekTask outer;

	SeekCallbackTask( GuardedSeekTask outer )
	{
		this.outer = outer;
	}

	@Override
	public void run()
	{
		outer.body.applyPosition( outer.position, outer.requireVolume );
		if( null != outer.callback )
			outer.callback.complete( true );
	}
}
