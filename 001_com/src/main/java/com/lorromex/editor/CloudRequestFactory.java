/*
 * Supplies the cloud storage for each executor the scheduler opens. When backup is disabled it
 * returns a no-access requester; otherwise it returns an S3 requester pointed at the site's cloud
 * access path, with the session name as the client parameter.
 */
package com.lorromex.editor;

import com.lorromex.cloud.NoAccessRequester;
import com.lorromex.cloud.RequestExecutor;
import com.lorromex.cloud.CloudStorage;
import com.lorromex.cloud.S3Requester;
import com.lorromex.cloud.scheduler.CloudChannelFactory;
import com.lorromex.common.AppConstants;

final class CloudRequestFactory implements CloudChannelFactory
{
	final String sessionName;
	CloudRequestFactory(String sessionName) { this.sessionName = sessionName; }
	
	@Override
	public CloudStorage open(RequestExecutor executor)
	{
		// The flag is read on every open, so a change affects only channels opened afterwards.
		if (!Editor.backupEnabled)
		{
			return new NoAccessRequester(executor);
		}
		return new S3Requester(AppConstants.siteUrl + "/cloud/access?client=" + sessionName, executor);
	}
}
