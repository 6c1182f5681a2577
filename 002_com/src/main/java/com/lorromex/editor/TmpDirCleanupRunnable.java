/*
 * Walks every known capture location and runs its three cleanup steps in order: temp files,
 * deleted files, then unused files. An unavailable location is skipped, and a failure in one
 * location is logged without stopping the others. The loop stops early once it sees the thread has
 * been interrupted.
 */
package com.lorromex.editor;

import java.util.Collection;
import java.util.Iterator;

class TmpDirCleanupRunnable implements Runnable {

	public void run(){
		Collection c = EditorController.locations.values();
		
		for(Iterator i = c.iterator();i.hasNext();){
			com.lorromex.common.CaptureTmpDir fu = (com.lorromex.common.CaptureTmpDir)i.next();
			
			try {
				
				if(!fu.isAvailable()){
					com.lorromex.common.Log.info("Not doing cleanup tmp dir at startup since it isn't available: "+fu);
					continue;	
				}
				
				com.lorromex.common.Log.info("Starting cleanup in tmpdir: "+fu);
				fu.cleanupTempFiles();
				fu.cleanupDeletedFiles();
				fu.cleanupUnusedFiles();
				
				com.lorromex.common.Log.info("Finished cleanup in tmpdir: "+fu);
			} catch (Exception ex){
				com.lorromex.common.Log.error("Failed to cleanup in tmpdir: "+fu, ex);
			}
			
			// Thread.interrupted also clears the flag; an interrupt that arrives during a
			// location's cleanup is noticed here after that cleanup returns.
			if(Thread.interrupted()){
				com.lorromex.common.Log.info("Editor cleanup looks interrupted so we'll exit now.");
				break;
			}
		}
		
		com.lorromex.common.Log.info("Editor cleanup thread exiting.");
	}
	
}
