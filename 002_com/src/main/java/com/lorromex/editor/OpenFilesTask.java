/*
 * Runs the given task first, then exports each name with the file at the same index. names and
 * files must be parallel lists, with files at least as long. The view is refreshed only when more
 * than one name was exported.
 */
package com.lorromex.editor;

import java.io.File;
import java.util.List;

final class OpenFilesTask implements Runnable {

	final Runnable task;
    final List names;
    final List files;

    OpenFilesTask(Runnable runnable, List list, List fileList) {
		task = runnable;
		names = list;
		files = fileList;
	}

	public void run() {
        task.run();
        int index = 0;
        for(Object name : names) {
        	EditorController.exportCapture((String)name, (File)files.get(index++));
        }
        if(names.size() > 1) {
        	EditorController.refreshView();
        }
    }

}
