/*
 * Passes each editor event and its parameters on to the script invoker, except doPlayback and
 * setCaptions; ScreenRecorder registers it as its task listener.
 */
import com.lorromex.common.ScriptInvoker;
import com.lorromex.editor.EditorEventListener;

class EditorEventForwarder implements EditorEventListener {

	final ScriptInvoker sink;

	EditorEventForwarder(ScriptInvoker sink) {
		this.sink = sink;
	}

	@Override
	public void onEvent(String action, String... parameters) {
		// doPlayback and setCaptions are not forwarded
		if (!action.equals("doPlayback") && !action.equals("setCaptions")) {
			sink.invoke(action, parameters);
		}
	}

}
