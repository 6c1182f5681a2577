/*
 * Reacts to button actions on the default capture: "useexisting" replays it, and "done" asks for
 * confirmation and hands the answer to ConfirmDeleteListener.
 */
import com.lorromex.common.Log;
import com.lorromex.common.PropertyWriter;
import com.lorromex.editor.EditorController;

class ButtonActionListener implements PropertyWriter {

	@Override
	public void setProperty(String action, String value) {
		// Matching uses contains, so any action text holding the word counts.
		if(action.contains("useexisting")){
			Log.info("==== Clicked to use existing.");
			EditorController.playbackCapture("default");
		}else if(action.contains("done")){
			Log.info("==== Clicked done with default capture.");
			EditorController.showChoiceDialog("This will DELETE the recording files on this computer.  Are you SURE you are completely done with it?", "OK","Cancel",new ConfirmDeleteListener(this));
		}
	}

}
