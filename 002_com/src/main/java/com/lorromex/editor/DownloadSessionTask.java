/*
 * Background job that obtains a download session, launches the tray installer with it and reports
 * the outcome on the Swing event thread. When no session comes back, it shows an error dialog and
 * ends without queuing either outcome task. An exception queues InstallFailureTask, and a normal
 * finish queues InstallSuccessTask.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class DownloadSessionTask implements Runnable {

	public void run() {

		try {
		
			String session = EditorController.fetchSession();
			
			if(session == null){
				com.lorromex.common.Log.warn("Failed to get download session.");
				
				EditorController.hideProgressDialog();
				
				EditorController.showMessageDialog(EditorController.resources.getHtml("editor.install","error.nosession.html"));
				
				return;
			}
			
			String email = SomSession.getEmail();
			
			// For a desktop session the email is blanked, so the launcher receives an empty string
			// instead of the stored address.
			if(new com.lorromex.common.SystemInfo().isDesktopSession(session)){
				email = "";	
			}
				
			// The launcher receives the session with a literal "1" appended, e.g. "abc" becomes
			// "abc1".
			session = session+"1";
			
			// The version string comes from the editor.install resources, and "1.5" is used when
			// none is configured.
			com.lorromex.TrayLauncher.launch(
					EditorController.resources.getString("editor.install", "version", "1.5"), 
					session, 
					email);
		} catch (Exception ex){
			com.lorromex.common.Log.error(ex);
			
			EventQueue.invokeLater(new InstallFailureTask(this));					
			return;
		}
		
		EventQueue.invokeLater(new InstallSuccessTask(this));
	}
	
}
