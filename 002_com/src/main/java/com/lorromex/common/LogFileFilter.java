/*
 * Accepts file names containing ".log" anywhere, such as "app.log.1", but rejects names ending
 * ".lck".
 */
package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter {

    public boolean accept(File folder, String name) {
        if (name.endsWith(".lck")) {
            return false;
        }
        return name.contains(".log");
    }
}
