/*
 * Downloads and loads each configured Google Data jar in turn, reporting percentage progress
 * through the shared loader state. The first download or load failure is stored as loadError and
 * stops the run, leaving loaded false. loaded is set only after every jar succeeds.
 */
package com.lorromex.editor;

import com.lorromex.common.AppDefaults;
import com.lorromex.common.AppDirectories;
import com.lorromex.common.JarLoader;
import com.lorromex.common.Log;

import java.io.File;

final class GoogleDataJarLoader implements Runnable {           

    public void run() {
        Log.info("Starting to download/load Google Data jars.");
        int count = 0;
        for (String s : AppDefaults.googleDataJars) {
            try {
                File file = AppDirectories.getInstance().downloadJar(s);
                try {
                    JarLoader.load(file);
                    count+= 1;
                    // Integer percent of jars loaded so far; e.g. 2 of 3 gives 66, and the last
                    // jar gives 100.
                    GoogleDataLoader.progress = ((count * 100)/ AppDefaults.googleDataJars.length);
                    if(GoogleDataLoader.progressListener != null) {
                        GoogleDataLoader.progressListener.onProgress(GoogleDataLoader.progress);
                    }
                } catch (Exception exception) {
                    // A jar that downloads but fails to load is deleted, and the result of the
                    // delete is logged.
                    boolean deleted = file.delete();
                    Log.error((new StringBuilder()).append("Failed to load jar so deleting: ").append(file)
                                    .append(" (result: ").append(deleted).append(")").toString(), exception);
                    GoogleDataLoader.loadError = exception;
                    return;
                }
            } catch (Exception e) {
                Log.error((new StringBuilder()).append("Failed to download jar: ").append(s).toString(), e);
                GoogleDataLoader.loadError = e;
                return;
            }
        }

        Log.info("Successfully loaded all Google Data jars.");
        GoogleDataLoader.loaded = true;
    }
    
    GoogleDataJarLoader() {
    }
}
