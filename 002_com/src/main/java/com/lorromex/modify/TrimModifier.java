/*
 * Writes trim marks for the host's recording to its trim file. One mark runs from 0 for the host's
 * length, and a second runs from length plus position up to the offset. Nothing is written when
 * there is nothing to cut.
 */
package com.lorromex.modify;

import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;

public class TrimModifier implements Recorder {
	public TrimModifier() {
	}

	public boolean apply(ModifyHost host) {
		if (host.getLength() == 0L
				&& host.getPosition() == host.getOffset()) {
			Log.debug((Object) "Ignoring trim of complete content");
			return false;
		}
		try {
			MarkPositions positions = MarkPositions
					.open(TrimFileStore.trimFile(host.getTitle()));
			if (host.getLength() > 0L) {
				positions
						.addMark(new Mark(0L, host.getLength()));
			}
			// With length 2000, position 5000 and offset 9000, this writes the marks (0, 2000) and
			// (7000, 2000).
			long start = host.getLength() + host.getPosition();
			if (start < host.getOffset()) {
				positions.addMark(new Mark(start,
						host.getOffset() - start));
			}
			positions.save();
			return true;
		} catch (Exception e) {
			// Any failure while opening, marking or saving is logged and reported as false.
			Log.logException(e);
			return false;
		}
	}
}
