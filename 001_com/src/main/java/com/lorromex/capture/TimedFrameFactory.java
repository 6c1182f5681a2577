/*
 * Supplies frame sources for a time position. Each request opens a reader on the session's temp
 * directory and name, wraps it with the mark positions, and stores it as the session's current
 * image source.
 */
package com.lorromex.capture;

import com.lorromex.AnnotatedFrameSource;
import com.lorromex.FrameReaderFactory;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;

class TimedFrameFactory implements TimedValueSource
	{
	final MarkPositions positions;
	final CaptureSessionController owner;

	TimedFrameFactory(CaptureSessionController controller, MarkPositions positions)
		{
		this.owner=controller;
		this.positions=positions;
		}

	public FrameSource2 createFrame(long timePlacement)
		{
		// The assignment replaces the session's image source on every call, so the most recent
		// request wins.
		return owner.session.imageSource=new AnnotatedFrameSource(FrameReaderFactory.openReader(owner.session.tmpDir,owner.session.sessionName,timePlacement),positions,timePlacement,owner.session.tmpDir,owner.session.sessionName);
		}

	@Override
	public Object valueAt(long delaySeconds)
		{
		// Passes the same long straight to createFrame.
		return createFrame(delaySeconds);
		}
	}
