/*
 * Once a sync manager is available and the backup client is still running, it checks the current
 * location store. It then passes each recording marked deleted or deletedqueued to checkOnDelete.
 */
package com.lorromex.editor;

import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.LocationObject.Marker;
import com.lorromex.userdata.Recording;

import java.util.Set;

final class SyncManagerListener implements ResultCallback<SyncManager>
{
	@Override
	public void onResult(SyncManager aManager)
	{
		// Nothing is checked once the backup client is shut down.
		if (Editor.backupClient.isShutdown())
		{
			return;
		}
		aManager.checkLocation(Editor.getCurrentLocationStore());
		for (LocationObject o : (Set<LocationObject>) Editor.getCurrentLocationStore().getObjectsOfType(LocationObject.Type.recording))
		{
			Marker m = o.getMarker();
			// Recordings with any other marker are skipped.
			if (m == Marker.deleted || m == Marker.deletedqueued)
			{
				aManager.checkOnDelete((Recording)o);
			}
		}
	}
}
