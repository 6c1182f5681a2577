/*
 * Gives out one shared monitor object per file path for callers to synchronize on.
 */
package com.lorromex.common;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileLockRegistry {

    private Map locks = new HashMap();

    public static FileLockRegistry create() {
        return new FileLockRegistry();
    }

    /**
     * Synchronized so that two threads asking for a new path at the same moment get the same
     * object; entries are keyed by getPath() exactly as given.
     */
    public synchronized Object lockFor(File file) {
        if (!locks.containsKey(file.getPath()))
            locks.put(file.getPath(), new Object());
        return locks.get(file.getPath());
    }

    private FileLockRegistry() {}

}
