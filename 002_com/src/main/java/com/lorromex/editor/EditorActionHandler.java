/*
 * Routes named actions to the matching EditorController operation. Action names it doesn't know
 * are only logged.
 */
package com.lorromex.editor;

class EditorActionHandler extends com.lorromex.common.ActionHandler {

	@Override
	protected void handleAction(String action) {

		com.lorromex.common.Log.info("==== Clicked action: "+action);
		
		if(action.equals("recordings")){
			EditorController.showRecordings();
		} else if(action.equals("scripts")){
			// Clearing the back stack first makes the scripts view a fresh starting point, so Back
			// cannot return from it to earlier screens.
			EditorController.backStack.clear();
			EditorController.resources.setState(EditorDisplayProperties.State.scripts);
		} else if(action.equals("record")){
			EditorController.startCapture();
		} else if(action.equals("newscript")){
			EditorController.openNewScript();
		} else if(action.equals("import")){
			EditorController.importSomFile();
		} else if(action.equals("importscript")){
			// The file chosen in a SOM script chooser is passed straight to importFile.
			EditorController.importFile(
					EditorController.chooseFile(
							"Import SOM Script", 
							false, 
							"SOM Scripts", 
							"som.script",
							null,
							"SOMScriptFiles"));
		} else if(action.equals("back")){
			EditorController.goBack();
		} 
		
	}
	
}
