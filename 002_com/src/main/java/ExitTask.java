/*
 * Shutdown hook for ScreenRecorder that sends "onExit" to the script side, then releases the
 * instance lock taken at startup.
 */
import com.lorromex.common.InstanceLock;
import com.lorromex.common.ScriptInvoker;

class ExitTask implements Runnable {

	final ScriptInvoker sink;
	final InstanceLock lock;

	ExitTask(ScriptInvoker sink, InstanceLock lock) {
		this.sink = sink;
		this.lock = lock;
	}

	@Override
	public void run() {
		sink.invoke("onExit");
		lock.release();
	}
}
