/*
 * Switches the local recording's modification selections to an earlier downloaded commit. On
 * success it adds true to the shared results set, so a caller can tell success by a non-empty set;
 * a failure is only logged and leaves the set unchanged.
 */
package com.lorromex.cloud;

import com.lorromex.modify.ModSelections;

import java.util.Set;

class SwitchCommitTask implements Runnable
{
  final CloudDownloader owner;
  final long commitId;
  final Set results;
  
  SwitchCommitTask(CloudDownloader parent, long commitId, Set results)
  {
    this.owner = parent;
    this.commitId = commitId;
    this.results = results;
  }

  public void run()
  {
    try
    {
      ModSelections.getOrCreate(this.owner.localRecording.getTmpDir(), this.owner.localRecording.getId()).switchToCommit(this.commitId);
      this.results.add(true);
    }
    catch (Exception e)
    {
      this.owner.log.error("Failed to while trying to switch to previous downloaded commit!", e);
    }
  }

}
