package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.common.PropertyWriter;
import com.lorromex.common.ScreenShotSession;
import com.lorromex.editor.EditorController;

class PublishMessageListener implements PropertyWriter
{

	final ShotBody body;

	PublishMessageListener(ShotBody shotBody)
	{
		body = shotBody;
	}

	/**
	 * Only names ending in "done" are acted on. Every other property is ignored.
	 */
	public void setProperty(String name, String value)
	{
		if (name.endsWith("done"))
		{
			// finished is set before the clear, so it stays true even when deleting the session
			// fails. The shot closes in both cases.
			body.finished = true;
			Log.info((new StringBuilder()).append("==== Clicked to be done with screen shot so deleting id: ").append(body.shotData.getSessionId()).toString());
			if (!ScreenShotSession.clear(body.shotData.getSessionId()))
				Log.warn((new StringBuilder()).append("Failed to delete screen shot with id: ").append(body.shotData.getSessionId()).toString());
			body.finishShot();
		}
	}
}
