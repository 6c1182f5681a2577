/*
 * Declares callbacks for task progress as a percentage, errors, cancellation and completion.
 */
package com.lorromex.common;

public interface StatusReporter
{
	public void report( String task, int percentDone );
	public void error( String... args );
	public void cancelled( String... args );
	public void done( String... args );
}
