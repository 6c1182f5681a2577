/*
 * Keeps app-wide AWT state in static fields: platform flags, a Boolean rendering hint key, the
 * registered key and AWT event listeners, the held mouse buttons and an event tracer. Loading the
 * class registers a ClickThroughDispatcher for mouse and mouse-motion events, and install() pushes
 * a MacAccessibilityEventQueue and adds an AccessibleDisposer for hierarchy events. Key listeners
 * live in a replaceable list, so saveGlobalState can take them all away and restoreGlobalState can
 * put them back around a modal job. isDragging and isResizing only read the pressed-button set;
 * this class never writes it.
 */
package com.lorromex.common;

import com.lorromex.common.util.ExpiringCache;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AwtGlobalState
{
	public static boolean mac = PlatformUtils.isMac();
	
	public static boolean macSecondary = PlatformUtils.isMac();

	/**
	 * Constructing another BooleanHintKey with the same number would make the RenderingHints.Key
	 * constructor throw.
	 */
	public static final RenderingHints.Key hintKey = new BooleanHintKey(173);

	static
	{
		ClickThroughDispatcher disp = new ClickThroughDispatcher();
		// Runs while the class loads, so the dispatcher is in place before any method here is
		// used.
		Toolkit.getDefaultToolkit().addAWTEventListener(disp,
				AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * Copy-on-write lists let listeners be added or removed while another thread iterates them,
	 * with no ConcurrentModificationException.
	 */
	static List keyListeners = new CopyOnWriteArrayList();
	static List awtListeners = new CopyOnWriteArrayList();

	/** Mouse buttons held down now. */
	static final Set<Integer> pressedButtons = new HashSet<Integer>();

	/** With the setting "som.traceEvents", posted events are recorded with the poster's stack. */
	static boolean traceEvents = Boolean.getBoolean("som.traceEvents");
	static final EventTracer eventTracer = new EventTracer(200);

	private static boolean installed;

	private static Collection mouseHolders = new HashSet();
	
	static Collection keyHolders = new HashSet();
	
	public static boolean enabled = false;
	
	static ExpiringCache cache = new ExpiringCache(10000, 10000);

	static KeyListener keyForwarder = new KeyListenerForwarder();

	//Install the app-wide event queue and hierarchy listener, only once
	public static void install()
	{
		//Already installed
		if (installed)
			return;
		// Set before the queue is pushed; without this guard each call would push one more queue
		// on top of the last.
		installed = true;

		EventQueue queue = new MacAccessibilityEventQueue();
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);

		Toolkit.getDefaultToolkit().addAWTEventListener(new AccessibleDisposer(), AWTEvent.HIERARCHY_EVENT_MASK);
	}

	public static void addAwtListener(AWTEventListener listener, boolean canInterruptLorroMexEvents)
	{
		if (listener == null)
			return;

		// Unlike addKeyListener there is no duplicate check, so adding the same listener twice
		// registers it twice.
		awtListeners.add(new ListenerRegistration(listener, canInterruptLorroMexEvents));
	}

	public static void removeAwtListener(AWTEventListener listener)
	{
		if (listener == null)
			return;

		// List.remove matches by equals, so removal depends on ListenerRegistration equality; the
		// flag passed here is true whatever it was when added.
		awtListeners.remove(new ListenerRegistration(listener, true));
	}

	public static void addKeyListener(KeyListener listener)
	{
		if (listener == null)
			return;

		if (!keyListeners.contains(listener))
			keyListeners.add(listener);
	}

	public static void removeKeyListener(KeyListener listener)
	{
		if (listener == null)
			return;

		keyListeners.remove(listener);
	}

	public static List drainKeyListeners()
	{
		// The old list object is handed back intact and a new empty list takes its place, so later
		// adds go only to the new one.
		List toReturn = keyListeners;
		keyListeners = new CopyOnWriteArrayList();
		return toReturn;
	}
	
	public static void addAllKeyListeners(Collection listeners)
	{
		keyListeners.addAll(listeners);
	}
	
	public static boolean hasMouseHolders()
	{
		return !mouseHolders.isEmpty();
	}
	
	public static boolean hasKeyHolders()
	{
		return !keyHolders.isEmpty();
	}

	public static void addGlobalListener(AWTEventListener listener, boolean canInterruptLorroMexEvents) { addAwtListener(listener, canInterruptLorroMexEvents); }
	public static void addEventListener(AWTEventListener listener, boolean canInterruptLorroMexEvents) { addAwtListener(listener, canInterruptLorroMexEvents); }
	public static void removeGlobalListener(AWTEventListener listener) { removeAwtListener(listener); }
	public static void removeEventListener(AWTEventListener listener) { removeAwtListener(listener); }

	/** Takes every key listener away and returns them (see addKeyListeners). */
	public static List removeAllKeyListeners() { return drainKeyListeners(); }
	public static void addKeyListeners(Collection listeners) { addAllKeyListeners(listeners); }

	/** Before a modal job: the key listeners are taken away and returned, for restoreGlobalState. */
	public static List saveGlobalState() { return drainKeyListeners(); }

	/** Puts back the key listeners that saveGlobalState took; those added since are dropped. */
	public static void restoreGlobalState(List saved)
	{
		drainKeyListeners();
		if (saved != null)
			addAllKeyListeners(saved);
	}

	/** A mouse button is held down. */
	public static boolean isDragging()
	{
		synchronized (pressedButtons)
		{
			return !pressedButtons.isEmpty();
		}
	}

	/** A mouse button is held while the active window shows a resize cursor. */
	public static boolean isResizing()
	{
		if (!isDragging())
			return false;
		// Null when none of this app's windows is active, which counts as not resizing.
		java.awt.Window w = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (w == null)
			return false;
		int type = w.getCursor().getType();
		// SW_RESIZE_CURSOR through E_RESIZE_CURSOR are the eight edge and corner resize cursors,
		// e.g. N_RESIZE_CURSOR is in range while HAND_CURSOR is not.
		return type >= java.awt.Cursor.SW_RESIZE_CURSOR && type <= java.awt.Cursor.E_RESIZE_CURSOR;
	}
}
