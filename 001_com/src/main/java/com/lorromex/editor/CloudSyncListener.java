/*
 * On each commit result, shows the sync no-access alert for that commit through the editor's
 * display properties.
 */
package com.lorromex.editor;

import com.lorromex.cloud.CommitInfo;
import com.lorromex.cloud.sync.SyncAlerts;
import com.lorromex.common.ResultCallback;

final class CloudSyncListener implements ResultCallback<CommitInfo>
{
	@Override
	public void onResult(CommitInfo aCommitInfo)
	{
		SyncAlerts.showNoAccessAlert(Editor.displayProperties, aCommitInfo);
	}
}
