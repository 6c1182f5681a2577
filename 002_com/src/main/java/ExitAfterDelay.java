import com.lorromex.editor.MainFrame2;

// Waits a second before exiting the editor.
class ExitAfterDelay implements Runnable {

	final CommandHandler listener;
	
	ExitAfterDelay(CommandHandler listener){
		this.listener=listener;
	}

	@Override
	public void run() {
		try {
			// One-second pause before exiting. An interrupt only shortens the wait.
			Thread.sleep(1000);
		} catch (InterruptedException err) {
			// nothing to do with this. just exiting anyway.
		}
		MainFrame2.exitEditor();
	}

}
