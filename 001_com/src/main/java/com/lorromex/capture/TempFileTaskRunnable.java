/*
 * Wraps a task so the keeper holds its temp file only while the task runs. It sets the file info,
 * publishes the task as current and runs it. Its finally block clears the info, so the file is
 * removed even when the task throws.
 */
package com.lorromex.capture;

import com.lorromex.common.TmpDir;

class TempFileTaskRunnable implements Runnable
{
    final TempFileKeeper owner;
    final TmpDir dir;
    final String fileKey;
    final String fileContent;
    final Runnable task;

    TempFileTaskRunnable(TempFileKeeper owner, TmpDir dir, String key, String content, Runnable task)
    {
        this.owner = owner;
        this.dir = dir;
        this.fileKey = key;
        this.fileContent = content;
        this.task = task;
    }

    @Override
    public void run()
    {
        owner.setFileInfo(dir, fileKey, fileContent);
        try {
            owner.currentTask = task;
            task.run();
        } finally {
            owner.setFileInfo(null, null, null);
        }
    }
}
