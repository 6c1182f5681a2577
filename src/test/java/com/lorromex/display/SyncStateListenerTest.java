package com.lorromex.display;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import com.lorromex.common.MarkPositions;

/** A change of the controls' state from another thread: it returns once the event thread has laid the controls out. */
class SyncStateListenerTest {

	@Test
	void aChangeReturnsAlsoWhenTheEventThreadLaidOutBeforeTheCallerWaited() throws Exception {
		PlayerControlsController[] controls = new PlayerControlsController[1];
		CaptureController player = (CaptureController) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { CaptureController.class }, (proxy, method, args) -> method.getReturnType() == long.class ? 0L : null);
		// A bar of no items.
		EventQueue.invokeAndWait(() -> controls[0] = new PlayerControlsController("bar", null, new JPanel(), null, null,
				new ConfigStore("/skintest/controls.properties", null, ScreencastFrameDisplay.State.setup), null, 0L, 1000L, -1L, 1000L, MarkPositions.empty(), player));
		Thread changing = new Thread(() -> {
			postLate();
			controls[0].mediaCallback.onStateChanged(ScreencastFrameDisplay.State.pause);
		});
		changing.setDaemon(true);
		changing.start();
		changing.join(10000);
		assertFalse(changing.isAlive(), "the change still waits for a layout that is done");
	}

	/** This thread's next post reaches the event thread at once but returns half a second later, as on a busy machine. */
	private static void postLate() {
		try {
			Class<?> appContext = Class.forName("sun.awt.AppContext");
			Object context = appContext.getMethod("getAppContext").invoke(null);
			Object key = appContext.getField("EVENT_QUEUE_KEY").get(null);
			Method put = appContext.getMethod("put", Object.class, Object.class);
			EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
			Thread caller = Thread.currentThread();
			put.invoke(context, key, new EventQueue() {
				public void postEvent(AWTEvent event) {
					if (Thread.currentThread() != caller) {
						queue.postEvent(event);
						return;
					}
					try {
						put.invoke(context, key, queue);
						queue.postEvent(event);
						Thread.sleep(500);
					} catch (Exception e) {
						throw new AssertionError(e);
					}
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
