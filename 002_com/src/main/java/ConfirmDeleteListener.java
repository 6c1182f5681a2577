/*
 * Receives the answer to the delete prompt for the default capture. On OK it deletes that
 * capture's recording files and exits the editor; on Cancel it only logs.
 */
import com.lorromex.common.AppDirectories;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.editor.ConfirmListener;
import com.lorromex.editor.MainFrame2;

class ConfirmDeleteListener implements ConfirmListener {

	final ButtonActionListener owner;
	
	ConfirmDeleteListener(ButtonActionListener owner){
		this.owner=owner;
	}
	
	@Override
	public void onConfirm(boolean doDelete) {
		Log.info("==== Result from confirming done with default capture: " + doDelete);
		if (doDelete) {  
			AppDirectories.getTmpDir();
			CaptureTmpDir.deleteCapture("default");
			MainFrame2.exitEditor();
		}
		
	}

}
