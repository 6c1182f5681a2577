/*
 * Vetoes a cut whose length is zero while the position equals the offset, which is treated as
 * removing all content; every other modification is accepted.
 */
package com.lorromex.modify;

import com.lorromex.common.Log;

public class CompleteCutRejector implements Recorder
{
	public boolean accept(final ModifyHost host)
	{
		if (host.getLength() == 0L && host.getPosition() == host.getOffset())
		{
			Log.debug("Ignoring cut of complete content");
			return false;
		}
		return true;
	}
}
