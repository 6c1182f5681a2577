/*
 * Shutdown hook that sends "onExit" to the script side as the JVM stops.
 */
import com.lorromex.common.ScriptInvoker;

class ExitHook implements Runnable {

	final ScriptInvoker sink;

	ExitHook(ScriptInvoker sink) {
		this.sink = sink;
	}

	@Override
	public void run() {
		sink.invoke("onExit");
	}

}
