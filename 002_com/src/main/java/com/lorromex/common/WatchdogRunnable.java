package com.lorromex.common;

class WatchdogRunnable implements Runnable
{
	final Runnable fallback;
	final StoppableThread state;

	WatchdogRunnable( final StoppableThread state, Runnable fallback ) {
		this.state = state;
		this.fallback = fallback;
	}

	// Go to sleep for crap load of time but then break if
	// thread is interrupted which indicates we're exiting.
	@Override
	public void run()
	{
		try
		{
			// 356 days is 30,758,400,000 ms; the L keeps the product in long arithmetic instead of
			// overflowing int.
			Thread.sleep( 356L * 24 * 60 * 60 * 1000 );
		}
		catch( InterruptedException e ) {
			Log.info( "Watch thread is interrupted and ignore is: " + state.stopped );
			// The fallback runs only when an interrupt arrives and state.stopped is false.
			if( !state.stopped )
				fallback.run();
		}
	}
}
