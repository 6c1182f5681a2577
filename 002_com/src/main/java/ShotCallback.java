/*
 * Back action that SOMEditorFrame pushes when a screenshot session is already ready; performing it
 * returns the shared settings to shot state.
 */
import com.lorromex.editor.Action;
import com.lorromex.editor.EditorDisplayProperties.State;
import com.lorromex.editor.EditorDisplaySettings;

class ShotCallback implements Action {

	final EditorDisplaySettings properties;

	ShotCallback(EditorDisplaySettings properties) {
		this.properties = properties;
	}

	@Override
	public void perform() {
		properties.setState(State.shot);
	}
}
