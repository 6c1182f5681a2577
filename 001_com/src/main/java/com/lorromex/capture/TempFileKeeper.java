/*
 * Runs queued tasks and keeps a small temp file in place while a keyed task runs. Before such a
 * task runs, the directory, key and content are stored and the file is written. A monitor thread
 * calls saveFile every three seconds, recreating the file if it is gone and refreshing its
 * modified time. Afterwards the info is cleared and saveFile deletes the file. Both threads change
 * this state only through synchronized methods.
 */
package com.lorromex.capture;

import com.lorromex.common.Logger3;
import com.lorromex.common.TaskQueue;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class TempFileKeeper extends TaskQueue
{
    private Thread monitorThread;

    private File file;
    private String fileKey;
    private TmpDir dir;
    private String fileContent;

    /**
     * Cleared by dispose to end the monitor loop, which checks it between sleeps.
     */
    boolean running = true;

    /** The task runWithFile was given, while it runs. */
    volatile Runnable currentTask;


    public TempFileKeeper(String name)
    {
        super(name);

        Runnable keeper = new TempFileKeeperLoop(this);
        monitorThread = new Thread(keeper, "MonitorTaskThread");
        monitorThread.start();
    }

    /**
     * Run a task that, while running, maintains the specified file content in a temp file.
     */
    public void runWithFile(TmpDir dir, String key, String content, Runnable task)
    {
        super.addTask(new TempFileTaskRunnable(this, dir, key, content, task));
    }

    /** The running task; for one given to runWithFile, that task rather than its wrapper. */
    @Override
    public Runnable current()
    {
        Runnable running = super.current();
        // For tasks not added through runWithFile, the queue's own current task is returned
        // unchanged.
        return running instanceof TempFileTaskRunnable ? currentTask : running;
    }

    @Override
    public void dispose()
    {
        super.dispose();

        running = false;
        monitorThread.interrupt();

        // The monitor thread has ended before the file is deleted, so it cannot recreate the file
        // afterwards.
        ThreadUtils.joinNamedThread(monitorThread, "MonitorTaskThread");

        if (file != null) {
            file.delete();
            file = null;
        }
    }

    private static File keyFile(TmpDir dir, String name)
    {
        return dir.getFileWithSuffix(name, ".mte");
    }

    final synchronized void setFileInfo(TmpDir dir, String key, String content)
    {
        this.dir = dir;
        this.fileKey = key;
        this.fileContent = content;
        saveFile();
    }

    final synchronized void saveFile()
    {
        // A new file is written only when there is a key and either no file yet or the file has
        // been deleted; otherwise only its modified time is touched.
        if (fileKey != null && (file == null || !file.exists())) {
            file = keyFile(dir, fileKey);
            try {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
                out.writeObject(fileContent);
                out.close();
            } catch (IOException e) {
                Logger3.error(e);
            }
        }

        if (fileKey != null)
            file.setLastModified(System.currentTimeMillis());

        if (fileKey == null && file != null) {
            file.delete();
            file = null;
        }
    }
}
