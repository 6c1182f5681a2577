/*
 * Describes a tray setup as update info. The title is reported as the version, and each listed
 * file is resolved to a local file URL. There is no final line, and the setup is never a
 * reinstall.
 */
package com.lorromex.editor;

import com.lorromex.common.AppLog;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.Install;
import com.lorromex.common.UpdateInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class TrayResourceProvider implements UpdateInfo {
    final StartAppMain startAppMain;
    final String title;
    final List files;

    TrayResourceProvider(StartAppMain main, String title, List files) {
        this.startAppMain = main;
        this.title = title;
        this.files = files;
    }

    @Override
    public String getVersion() {
        return this.title;
    }

    @Override
    public List getJarUrls() {
        ArrayList urls = new ArrayList();

        for (File file : (List<File>) this.files) {
            // Only the file's name is used: the temporary directory is searched first, then the
            // directory holding the executable.
            File source = AppTmpDir.getTmpDir().getFile(file.getName());
            if(!source.exists()) {
                source = new File(Install.getExeFile().getParentFile() + File.separator + file.getName());
            }

            if(!source.exists()) {
                AppLog.warn("Failed to find file to copy for Tray setup: " + source);
                // A single missing file aborts the whole list with an exception after the warning
                // is logged.
                throw new RuntimeException("Failed to find file to copy for Tray setup: " + source);
            }

            urls.add("file://" + source.getPath());
        }

        return urls;
    }

    @Override
    public String getFinalLine() {
        return null;
    }

    @Override
    public boolean isReinstall() {
        return false;
    }
}
