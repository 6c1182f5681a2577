/*
 * Turns session commands into editor actions. Exit releases SOMEditorFrame's lock and exits after
 * a delay. startRecording starts capture, and any other command or a refresh shows the main frame;
 * both are skipped in recorder state.
 */
import com.lorromex.common.AppConstants.Command;
import com.lorromex.common.Log;
import com.lorromex.editor.CommandListener;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorDisplayProperties.State;
import com.lorromex.editor.EditorDisplaySettings;
import com.lorromex.editor.MainFrame2;
import com.lorromex.editor.SomSession;

class CommandHandler implements CommandListener {

	final EditorDisplaySettings properties;

	CommandHandler(EditorDisplaySettings properties) {
		this.properties = properties;
	}

	@Override
	public void onCommand(Command command) {
		if (command == Command.exit) {
			Log.info("==== Received Exit request so exiting.");
			// release the lock, then exit after a delay
			SOMEditorFrame.lock.release();
			// ExitAfterDelay sleeps one second on its own thread before exiting the editor, so
			// this callback returns at once.
			new Thread(new ExitAfterDelay(this)).start();
		} else if (command == Command.startRecording) {
			if (properties.getState() != State.recorder) {
				EditorController.startCapture();
			}
		} else {
			if (properties.getState() != State.recorder) {
				MainFrame2.showDeferred();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Actions stay enabled only while the session reports it is up.
		properties.setEnabled(SomSession.isUp());
		if (properties.getState() != State.recorder) {
			MainFrame2.showDeferred();
		}
	}

}
