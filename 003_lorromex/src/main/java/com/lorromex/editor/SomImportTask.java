/*
 * Imports a SOM archive into a session's tmp dir and reports to the applet's JavaScript callback
 * under the request id. Without a path, it asks the user with a file dialog. It extracts under a
 * prefix made from the current time in seconds; the prefix is registered for the session and put
 * on the ignore list during extraction. Afterwards it drops any publish history named by
 * publishHistoryName. The callback hears starting, cancelled, noexists, done, notsom, interrupted
 * or error.
 */
package com.lorromex.editor;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.Logger;
import com.lorromex.common.SomArchiveReader;
import com.lorromex.common.TmpDir;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;

class SomImportTask implements Runnable
{

    final String somPath;
    final TmpDir session;
    final CaptureApplet applet;
    final String requestId;
    /**
     * Starts null; the history clean-up after an import runs only when this holds a name.
     */
    String publishHistoryName;
    final CaptureTaskFactory owner;

    SomImportTask(CaptureTaskFactory factory, String path, TmpDir sessionDir, CaptureApplet captureApplet, String request)
    {
        super();
        owner = factory;
        somPath = path;
        session = sessionDir;
        applet = captureApplet;
        requestId = request;
        publishHistoryName = null;
    }

    public void run()
    {
        String path = somPath;
        String timestamp;
        String prefix;
        boolean ignoreAdded = false;
        timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        prefix = timestamp + "-";
        TmpDir.register(prefix, session);

        try
        {
            
            if (path == null)
            {
                // A temporary Frame parents the dialog, and both are disposed even if showing
                // fails; the chosen directory and file are read after disposal.
                Frame fr = new Frame();

                FileDialog fd = null;
                try
                {
                    fd = new FileDialog(fr, "Import SOM file", FileDialog.LOAD);
                    fd.setAlwaysOnTop(true);
                    fd.setVisible(true);
                }
                finally
                {
                    if (fd != null)
                        fd.dispose();
                    fr.dispose();
                }

                // A null directory or file means the dialog closed without a choice.
                if (fd.getDirectory() == null || fd.getFile() == null)
                {
                    applet.getJsCallBack().call(requestId, new String[] { "cancelled" });
                    return;
                } else
                {
                    applet.getJsCallBack().call(requestId, new String[] { "starting", fd.getDirectory(), fd.getFile() });
                    path = fd.getDirectory() + fd.getFile();
                }
            }

            if (!(new File(path)).exists())
            {
                applet.getJsCallBack().call(requestId, new String[] { "noexists" });
                return;
            }

            // The flag is set before the prefix is added, so the finally block tries removal even
            // when adding failed.
            ignoreAdded = true;
            if (!TmpDir.addIgnorePrefix(prefix))
                Logger.warn("Failed to setup ignore for prefix we're loading SOMImport with: " + prefix);

            FileInputStream fin = new FileInputStream(path);
            try
            {
                // A positive count is reported as done; zero or less is reported as not a SOM
                // file.
                int l = SomArchiveReader.extract(fin, session.getName(), prefix, new ProgressListener(this));
                if (l > 0)
                    applet.getJsCallBack().call(requestId, new String[] { "done" });
                else
                    applet.getJsCallBack().call(requestId, new String[] { "notsom" });
            }
            finally
            {
                fin.close();
            }

            // Drop any publish history stored under the imported session's name.
            try
            {
                if (publishHistoryName != null && PublishHistory.exists(publishHistoryName))
                    PublishHistory.delete(publishHistoryName);
            }
            catch (Exception e)
            {
                Logger.error("Failed to clear history after importing: " + publishHistoryName, e);
            }
        }
        catch(InterruptedException e)
        {
            Logger.info("Interrupted while unzipping som file");
            TmpDir.deleteWithPrefix(prefix);
            applet.getJsCallBack().call(requestId, new String[] { "interrupted" });            
        }
        catch (Exception e)
        {
            // Other failures report error without deleting files already extracted under the
            // prefix.
            Logger.error("Failed to load SOM file: " + path, e);
            applet.getJsCallBack().call(requestId, new String[] { "error" });
        }
        finally
        {
            if (ignoreAdded && !TmpDir.removeIgnorePrefix(prefix))
                Logger.warn("Failed to clear ignore for prefix we're loading SOMImport with: " + prefix);
        }
    }

}
