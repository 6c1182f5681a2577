/*
 * Back action pushed when the recorder starts on an existing recording. It allows continuing in
 * the recorder body and switches the shared settings back to recorder state.
 */
import com.lorromex.common.Log;
import com.lorromex.editor.Action;
import com.lorromex.editor.EditorDisplayProperties.State;
import com.lorromex.editor.EditorDisplaySettings;
import com.lorromex.editor.body.RecorderBody;

class DetailBackHandler implements Action {

	/**
	 * Used only in the log message.
	 */
	final String recordingId;
	final EditorDisplaySettings properties;
	
	DetailBackHandler(String recordingId,EditorDisplaySettings properties){
		this.recordingId=recordingId;
		this.properties=properties;
	}
	
	@Override
	public void perform() {
		Log.info("Got Back call from detail so loading recorder for id: " + recordingId);
		RecorderBody.setContinueOk(true);
		properties.setState(State.recorder);
	}

}
