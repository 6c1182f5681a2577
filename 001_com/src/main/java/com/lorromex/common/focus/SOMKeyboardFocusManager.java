package com.lorromex.common.focus;

import com.lorromex.common.FocusTarget;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.swing.ComponentUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeListenerProxy;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/**
 * Keyboard focus manager that runs a chain of focus handlers before each
 * traversal, and offers helpers for requesting the focus across windows.
 */
public class SOMKeyboardFocusManager extends DefaultKeyboardFocusManager {

	/**
	 * Root pane client property; when it holds TRUE on a JFrame, isEligibleForFocus rejects every
	 * component of that frame.
	 */
	public static final String UNFOCUSABLE_FRAME_KEY = SOMKeyboardFocusManager.class.getName()
			+ "#unfocusableFrame";
	/**
	 * Client property key for the deflecting flag, read by isDeflecting and written by
	 * enableDeflecting.
	 */
	private static final String DEFLECTING_PROPERTY_KEY = SOMKeyboardFocusManager.class
			+ "#isDeflecting";

	static {
		// Registered once, when the class loads, for focus events across the whole application.
		Toolkit.getDefaultToolkit().addAWTEventListener(
				new FocusCaptureListener(), AWTEvent.FOCUS_EVENT_MASK);
	}

	/**
	 * Last recorded active status, used when the toolkit cannot be asked.
	 */
	static boolean applicationActiveFallback = true;

	/**
	 * Does nothing while the current owner is eligible. Otherwise candidates are collected in a
	 * fixed order: the planned component or its container's default, then registered names in each
	 * visible window, then the active window's default.
	 */
	public static void requestFocus(Component plannedComponent) {
		// Bail out if the current focus owner is legit.
		final Component currentFocusOwner = KeyboardFocusManager
				.getCurrentKeyboardFocusManager().getFocusOwner();
		// A null focus owner is never eligible, so the search goes on.
		if (isEligibleForFocus(currentFocusOwner)) {
			return;
		}
		List components = new LinkedList();
		if (plannedComponent != null) {
			// Add planned component if it is eligible
			if (isEligibleForFocus(plannedComponent)) {
				components.add(plannedComponent);
			} else {
				// If planned component is focus cycle root, add it's default
				// focus component
				if (plannedComponent instanceof Container) {
					Container focusCycleRoot = (Container) plannedComponent;
					FocusTraversalPolicy policy = focusCycleRoot
							.getFocusTraversalPolicy();
					// A container without a traversal policy adds no candidate.
					final Component maybeComponent = policy == null ? null
							: policy.getDefaultComponent(focusCycleRoot);
					if (isEligibleForFocus(maybeComponent)) {
						components.add(maybeComponent);
					}
				}
			}
		}

		// Read once, so every registration in the loop below is judged against the same state.
		final boolean activeWindowIsNull = KeyboardFocusManager
				.getCurrentKeyboardFocusManager().getActiveWindow() == null;

		// Registered names are looked up in every visible window.
		final List windows = getVisibleWindows();

		// Registration order comes first: the first name is looked up in every window before the
		// second. One name can add a match from each window, and these matches are not checked for
		// eligibility here.
		for (int i = 0; i < focusRegistrations.size(); i += 1) {
			for (int j = 0; j < windows.size(); j += 1) {
				FocusPolicy policy = (FocusPolicy) focusRegistrations.get(i);
				// Without an active window only enabled registrations are used.
				if (policy.enabled || (!activeWindowIsNull)) {
					Window win = (Window) windows.get(j);
					Component maybeChild = ComponentUtil.findComponentByMatcher(
							policy.handler, win);
					if (maybeChild != null) {
						components.add(maybeChild);
					}
				}
			}
		}

		// once again, with the windows
		final Window activeWindow = KeyboardFocusManager
				.getCurrentKeyboardFocusManager().getActiveWindow();
		final FocusTraversalPolicy policy = activeWindow == null ? null
				: activeWindow.getFocusTraversalPolicy();
		if (policy != null && (!activeWindowIsNull)) {
			final Component defaultWindowChild = policy
			.getDefaultComponent(activeWindow);
			if (defaultWindowChild != null) {
				components.add(defaultWindowChild);
			}
		}

		// Runs on the calling thread. The list may be empty or hold the same component more than
		// once.
		FocusCandidateTask task = new FocusCandidateTask(components);
		task.run();
	}

	/**
	 * Returns true if the application is currently active. On Mac the
	 * toolkit is asked; otherwise, or if the toolkit has no such method, the
	 * last recorded active status is returned.
	 */
	public static boolean isApplicationActive() {
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		if (PlatformUtils.isMac()) {
			try {
				// getMethod finds only public methods. A missing method falls back to the recorded
				// status, while access and invocation errors are rethrown unchecked.
				Method method = toolkit.getClass().getMethod(
						"isApplicationActive");
				Boolean result = (Boolean) method.invoke(toolkit);
				return result.booleanValue();
			} catch (NoSuchMethodException e) {
				// Fall through to default impl.
			} catch (IllegalAccessException exc) {
				throw new RuntimeException(exc);
			} catch (InvocationTargetException exc) {
				throw new RuntimeException(exc);
			}
		}
		// Outside Mac this is always the recorded value, which starts as true and changes only
		// through setApplicationActive.
		return applicationActiveFallback;
	}

	/**
	 * Sets the application active status.
	 *
	 * @param isActive
	 *            Active status to set.
	 */
	static void setApplicationActive(boolean isActive) {
		applicationActiveFallback = isActive;
	}

	public static void focusComponent(Component comp) {
		requestFocusWithCallbacks(comp, (Runnable) null, (Runnable) null);
	}

	public static void requestFocusThen(Component comp, Runnable then) {
		requestFocusWithCallbacks(comp, then, (Runnable) null);
	}

	public static void requestFocusWithCallbacks(
    		Component     comp,
    		final Runnable onSuccess,
    		final Runnable onFailure)
	{
		// Public requests always allow the window's focusable state to be changed.
		doRequestFocus(comp, onSuccess, onFailure, true);
	}

	/**
	 * Automatically handles making frame focusable (temporarily if
	 * necessary), etc.
	 */
	private static void doRequestFocus(
    		final Component     comp,
    		final Runnable      onSuccess,
    		final Runnable      onFailure,
    		final boolean       mucksAroundWithWindowFocusProperty)
	{
		// comp must not be null, since requestFocus is called on it below. A component outside any
		// window gives no behavior.
		final Window maybeWindow = comp instanceof Window ? (Window) comp
				: SwingUtilities.getWindowAncestor(comp);

		final WindowFocusBehavior behavior;
		if (maybeWindow == null) {
			behavior = null;
		}
		else if (maybeWindow instanceof RootPaneContainer) {
			behavior = WindowFocusBehavior
			.getBehavior((RootPaneContainer)maybeWindow);
		}
		else {
			behavior = WindowFocusBehavior.defaultBehavior(maybeWindow);
		}

		Runnable doAfterSuccessTransformation = onSuccess;
		// Only a KEYBOARD_FOCUSABLE window that is currently unfocusable is changed. Its success
		// action is then wrapped together with the window. A null behavior never matches, so a
		// null window is not touched.
		if (behavior == WindowFocusBehavior.KEYBOARD_FOCUSABLE
				&& (!maybeWindow.getFocusableWindowState())) {
			maybeWindow.setFocusableWindowState(true);
			doAfterSuccessTransformation = new WindowFocusRestorer(maybeWindow,
					onSuccess);
		}

		final Object stack = null;
		try {
			// Reflective call to KeyboardFocusManager's non-public static setMostRecentFocusOwner.
			// Any failure, including refused access, is only printed and the request still goes
			// ahead.
			final java.lang.reflect.Method setMostRecentFocusOwner = KeyboardFocusManager.class
			.getDeclaredMethod("setMostRecentFocusOwner", new Class[] {
					Window.class,
					Component.class
			});
			setMostRecentFocusOwner.setAccessible(true);
			setMostRecentFocusOwner
			.invoke(null, new Object[] { maybeWindow, comp });
		} catch (Throwable t) {
			t.printStackTrace();
		}

		comp.requestFocus();

		// requestFocus is asynchronous, so the listener gets the success action and the follow-up,
		// which gives up with the failure action, is queued to run after the events already pending.
		final RunOnFocusAdapter addAfter = new RunOnFocusAdapter(
				doAfterSuccessTransformation);
		comp.addFocusListener(addAfter);

		SwingUtilities.invokeLater(new FocusRemovalTask(comp, addAfter,
				mucksAroundWithWindowFocusProperty,
				onFailure));
	}

	/**
	 * Returns whether the component has been registered for deflecting.
	 */
	public static boolean isDeflecting(final JComponent c) {
		// A component that never had the property set is not deflecting.
		final Boolean isDeflecting = (Boolean) c
		.getClientProperty(DEFLECTING_PROPERTY_KEY);
		if (isDeflecting == null) {
			return false;
		} else {
			return isDeflecting.booleanValue();
		}
	}

	/**
	 * Marks the component as deflecting: it is made focusable, gets a focus
	 * listener and a focus state, and is remembered through a weak reference.
	 */
	public static boolean enableDeflecting(JComponent s) {
		// Always returns true. Calling it twice adds a second listener, replaces the focus state
		// and adds a duplicate weak reference.
		s.setFocusable(true);
		s.putClientProperty(DEFLECTING_PROPERTY_KEY, Boolean.TRUE);
		final TraversalFocusListener addTraversalListener = new TraversalFocusListener();
		s.addFocusListener(addTraversalListener);
		// Same lock as getDeflectingComponents, which prunes this list.
		synchronized (deflectingComponents) {
			final FocusState focusState = new FocusState();
			s.putClientProperty(DEFLECTING_INFO_KEY, focusState);
			deflectingComponents.add(new WeakReference(s));
		}
		return true;
	}

	/**
	 * Returns a copy holding only live components, and drops cleared references as a side effect.
	 */
	static List/* <JComponent> */getDeflectingComponents() {
		synchronized (deflectingComponents) {
			final List/* <JComponent> */target = new ArrayList(
					deflectingComponents.size());
			for (Iterator iter = deflectingComponents.iterator(); iter
					.hasNext();) {
				WeakReference ref = (WeakReference) iter.next();
				JComponent c = (JComponent) ref.get();
				if (c == null) {
					// removes the cleared WeakReference
					// from the deflecting components list.
					iter.remove();
				} else {
					target.add(c);
				}
			}
			return target;
		}
	}

	/**
	 * Holds weak references, so registration does not keep a component alive. Guard every access
	 * with the list's own monitor.
	 */
	static List deflectingComponents = new ArrayList();

	static final String DEFLECTING_INFO_KEY = SOMKeyboardFocusManager.class
			.getName()
			+ "#deflectingInfo";

	static {
		// Static blocks and field initializers run in source order. A block moved above a field it
		// relies on would see that field unset.
		Toolkit.getDefaultToolkit().addAWTEventListener(new FocusTracker(),
				AWTEvent.FOCUS_EVENT_MASK);

		Toolkit.getDefaultToolkit().addAWTEventListener(
				new HierarchyFocusResetter(), AWTEvent.HIERARCHY_EVENT_MASK);
	}

	/**
	 * Stays -1 until the first traversal passes through runInterceptors.
	 */
	static long lastFocusTime = -1;

	static {
		// Runs the focus reset action every second.
		new Timer(1000, new FocusResetAction()).start();
	}

	/**
	 * Returns true if the component can currently take the keyboard focus.
	 */
	public static boolean isEligibleForFocus(final Component c) {
		// Decision tree:
		// can only focus on showing, focusable and enabled
		// components.
		if (c == null) {
			return false;
		} else {
			final Window maybeWindow = c instanceof Window ? (Window) c
					: SwingUtilities.getWindowAncestor(c);
			// Iconified frames cannot take the focus.
			if (maybeWindow instanceof Frame
				&& (((Frame) maybeWindow).getState() & Frame.ICONIFIED) > 0) {
				return false;
			}
			else if (maybeWindow instanceof JFrame) {
				final Boolean isUnfocusable = (Boolean) ((JFrame) maybeWindow)
					.getRootPane().getClientProperty(UNFOCUSABLE_FRAME_KEY);
				if (isUnfocusable != null && isUnfocusable.booleanValue()) {
					return false;
				}
			}

			// Both sides must be at least 4 pixels; a component 3 pixels wide is rejected.
			boolean componentIsValid = c.isEnabled() && c.isShowing()
				&& c.isFocusable() && c.getWidth() > 3 && c.getHeight() > 3;

			final boolean target;
			if (componentIsValid) {
				// Accounting for component hierarchy: scoped traversal policies.
				Container par = c.getParent();
				// Every ancestor up to and including the window is checked, and one vetoing policy
				// is enough.
				while (par != null) {
					FocusTraversalPolicy policy = par.getFocusTraversalPolicy();
					if (policy instanceof EligibleFocusTraversalPolicy
							&& (!((EligibleFocusTraversalPolicy) policy).isEligible(c))) {
						// set valid to false and break.
						componentIsValid = false;
						break;
					}
					par = par.getParent();
				}
				target = componentIsValid;
			}
			else {
				target = false;
			}

			return target;
		}
	}

	public static FocusPolicy[] getFocusRegistrations() {
		// The array is a copy; changing it leaves the registrations unchanged.
		return (FocusPolicy[]) focusRegistrations
				.toArray(new FocusPolicy[focusRegistrations.size()]);
	}

	public static void addInterceptor(FocusGroupRegistry reg) {
		interceptors.add(reg);
	}

	public static List getInterceptors() {
		// The view is live, so interceptors added later show up in it.
		return (Collections.unmodifiableList(interceptors));
	}

	static final List interceptors = new ArrayList();

	static final List focusRegistrations = new ArrayList();

	/**
	 * Adds one policy per name and keeps duplicates; passing no names adds nothing.
	 */
	public static void registerFocusNames(boolean enabled, String... names) {
		for (int i = 0; i < names.length; i += 1) {
			final FocusTarget target = new FocusTarget(names[i]);
			focusRegistrations.add(new FocusPolicy(enabled, target));
		}
	}

	static boolean installed = false;

	/**
	 * Only the first call has any effect. The new manager is made current before the old one's
	 * policy and listeners are copied to it.
	 */
	public static void install() {
		if (!installed) {
			installed = true;
			final KeyboardFocusManager old = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			final SOMKeyboardFocusManager manager = new SOMKeyboardFocusManager();
			KeyboardFocusManager.setCurrentKeyboardFocusManager(manager);
			// Keeps the traversal order the previous manager used.
			manager.setDefaultFocusTraversalPolicy(old
					.getDefaultFocusTraversalPolicy());

			// Listeners registered for a single property are copied property by property.
			final String[] properties = { "activeWindow", "currentFocusCycleRoot",
					"defaultFocusTraversalPolicy", "focusOwner", "focusedWindow",
					"managingFocus", "permanentFocusOwner" };
			final List propertyNames = Arrays.asList(properties);

			// Copy the listeners of the previous manager.
			PropertyChangeListener[] wpl = old.getPropertyChangeListeners();
			for (int i = 0; i < wpl.length; i += 1) {
				if (!(wpl[i] instanceof PropertyChangeListenerProxy)
						|| !propertyNames.contains(((PropertyChangeListenerProxy) wpl[i]).getPropertyName())) {
					manager.addPropertyChangeListener(wpl[i]);
				}
			}
			final VetoableChangeListener[] vetoableListeners = old.getVetoableChangeListeners();
			for( int i = 0; i < vetoableListeners.length; i += 1 ) {
				if (!(vetoableListeners[i] instanceof VetoableChangeListenerProxy)
						|| !propertyNames.contains(((VetoableChangeListenerProxy) vetoableListeners[i]).getPropertyName())) {
					manager.addVetoableChangeListener( vetoableListeners[ i ] );
				}
			}

			for (int i = 0; i < properties.length; i += 1) {
				PropertyChangeListener[] listeners = old
				.getPropertyChangeListeners(properties[i]);
				for (int j = 0; j < listeners.length; j += 1) {
					manager.addPropertyChangeListener(properties[i], listeners[j]);
				}

				final VetoableChangeListener[] vetoableChangeListeners = old.getVetoableChangeListeners(properties[i]);
				for( int j = 0; j < vetoableChangeListeners.length; j += 1 ) {
					 manager.addVetoableChangeListener( properties[ i ], vetoableChangeListeners[ j ] );
				}
			}

			// Added only on install, for key events across the whole application.
			Toolkit.getDefaultToolkit().addAWTEventListener(new EscapeKeyListener(),
					AWTEvent.KEY_EVENT_MASK);
		}
	}

	public static boolean focusContentPane(Component c) {
		boolean result = false;
		final Window w = SwingUtilities.getWindowAncestor(c);
		// True only means that a request was made, not that the focus was gained.
		if (w instanceof RootPaneContainer) {
			RootPaneContainer b = (RootPaneContainer) w;
			requestFocusThen(b.getContentPane(), null);
			result = true;
		}
		return result;
	}

	/**
	 * Returns the visible windows that are not iconified.
	 */
	static List getVisibleWindows() {
		// Copied into an ArrayList because the fixed-size list from Arrays.asList does not support
		// removal.
		final List target = new ArrayList(Arrays.asList(Window.getWindows()));
		for (Iterator iter = target.iterator(); iter.hasNext();) {
			Window w = (Window) iter.next();
			if (w instanceof Frame && ((Frame) w).getState() == Frame.ICONIFIED) {
				iter.remove();
			} else if (!w.isVisible()) {
				iter.remove();
			}
		}
		return target;
	}

	public static Component getCurrentFocusOwner() {
		final ComponentRef focused = getManagerInstance();
		return focused == null ? null : focused.getComponent();
	}

	public static ComponentRef getManagerInstance() {
		ComponentRef result;
		synchronized (SOMKeyboardFocusManager.class) {
			// Null when nothing was stored or the referent has been collected.
			result = managerRef == null ? null : (ComponentRef) managerRef.get();
		}
		return result;
	}

	/**
	 * Weak reference to the remembered component reference.
	 */
	static WeakReference managerRef;

	static {
		Toolkit.getDefaultToolkit().addAWTEventListener(new FocusTimeListener(),
				AWTEvent.FOCUS_EVENT_MASK);
	}

	private static long lastTabTime;

	static {
		lastTabTime = -1;
	}

	private static long lastFocusEventTime;

	static {
		lastFocusEventTime = -1;
	}

	/**
	 * Scheduled whenever the global focus owner is cleared.
	 */
	FocusBoundsTracker clearFocusRunnable = new FocusBoundsTracker();

	/**
	 * @return Whether a focus gain shortly after a tab key press has occurred
	 *         within the last ten seconds.
	 */
	public static boolean isRecentFocusEvent() {
		// While the time is still -1 the difference is the current time plus one, which is never
		// under 10000. A time of 45000 checked at 50000 gives 5000, so the result is true.
		if (System.currentTimeMillis() - lastFocusEventTime < 10000) {
			return true;
		}
		return false;
	}

	/**
	 * Forgets the time of the last tab-driven focus event.
	 */
	public static void resetFocusEventTime() {
		lastFocusEventTime = -1;
	}

	@Override
	public boolean dispatchEvent(final AWTEvent evt) {
		// Detect tab events.
		if (evt.getID() == KeyEvent.KEY_PRESSED) {
			KeyEvent keyEvt = (KeyEvent) evt;
			if (keyEvt.getKeyCode() == KeyEvent.VK_TAB) {
				// The tab time comes from the event, but the focus time below comes from the
				// clock; both count milliseconds since the epoch.
				lastTabTime = keyEvt.getWhen();
			}
		} else if (evt.getID() == FocusEvent.FOCUS_GAINED) {
			FocusEvent focusEvt = (FocusEvent) evt;
			long now = System.currentTimeMillis();
			// A focus gain within 500 ms of a Tab press counts as tab-driven. With no tab seen
			// yet, the time is still -1, so nothing matches.
			if (now - lastTabTime < 500) {
				lastFocusEventTime = now;
			}
		}

		return super.dispatchEvent(evt);
	}

	@Override
	public void clearGlobalFocusOwner() {
		// Queued first but run later on the event thread, after the owner has been cleared.
		SwingUtilities.invokeLater(clearFocusRunnable);
		super.clearGlobalFocusOwner();
	}

	public SOMKeyboardFocusManager() {
		super();
	}

	@Override
	public void focusNextComponent(final Component maybeComponent) {
		// The default traversal runs only if every handler passes the chain on.
		runInterceptors(maybeComponent, new NextFocusRunnable(this, maybeComponent), Direction.FORWARD );
	}

	/**
	 * Lets the chain's last step reach the superclass traversal from outside this class.
	 */
	final void superFocusNextComponent(final Component maybeComponent) {
		super.focusNextComponent(maybeComponent);
	}

	private void runInterceptors(Component component, Runnable callback, Direction direction) {
		lastFocusTime = System.currentTimeMillis();

		final FocusHandler[] handlers = createInterceptors();
		Runnable nextCall = callback;

		// Each handler passes on to the next one, the last one to the callback.
		for (int i = handlers.length - 1; i >= 0; i -= 1) {
			FocusHandler handler = handlers[i];
			nextCall = new InterceptorChainStep(this, handler, component, direction, nextCall );
		}

		nextCall.run();
	}

	@Override
	public void focusPreviousComponent(final Component comp) {
		runInterceptors(comp, new PreviousFocusRunnable( this, comp ), Direction.BACKWARD );
	}

	final void superFocusPreviousComponent(final Component comp) {
		super.focusPreviousComponent(comp);
	}

	/**
	 * Returns the handlers that run, in order, before each traversal.
	 */
	protected FocusHandler[] createInterceptors() {
		// Fresh instances for each traversal; the order of the array is the order in which they
		// run.
		return (new FocusHandler[] { new ClientPropertyFocusHandler(),
				new PopupFocusHandler(),
				new NamedFocusHandler(),
				new WindowFocusHandler()});
	}

/**
 * Describes how a window may take the keyboard focus.
 */
public static enum WindowFocusBehavior
{
  /**
   * Indicates that the associated window is always focusable.
   */
  ALWAYS_FOCUSABLE,
  /**
   * Indicates that the associated window is never focusable.
   */
  NEVER_FOCUSABLE,
  /**
   * Indicates that the window is made focusable when the keyboard focus is needed.
   */
  KEYBOARD_FOCUSABLE
  ;

  /**
   * Acts only on clicks that land on a text component. It makes a KEYBOARD_FOCUSABLE window
   * focusable and never reverts it here.
   */
  public static void activateOnClick( MouseEvent e )
  {
    final Component comp = e.getComponent();
    final Component deepestComp;
    if( comp == null )
    {
	    deepestComp = null;
    }
    else
    {
	    deepestComp = SwingUtilities.getDeepestComponentAt( comp, e.getX(), e.getY() );
    }
    if( deepestComp instanceof JTextComponent )
    {
	    final Window maybeWindow;
	    if( deepestComp == null )
      {
	      maybeWindow = null;
      }
  	  else if( deepestComp instanceof Window )
      {
	      maybeWindow = (Window)deepestComp;
      }
	    else
      {
	      maybeWindow = SwingUtilities.getWindowAncestor( deepestComp );
      }
	    final RootPaneContainer baseContainer = maybeWindow instanceof RootPaneContainer
	      ? (RootPaneContainer)maybeWindow : null;
      if( baseContainer != null
        && getBehavior( baseContainer ) == WindowFocusBehavior.KEYBOARD_FOCUSABLE
        && (!maybeWindow.getFocusableWindowState()) )
      {
        maybeWindow.setFocusableWindowState( true );
      }
    }
  }
  /**
   * Sets the appropriate root pane properties.
   */
  public static void setBehavior( RootPaneContainer c, WindowFocusBehavior behavior ) {
    // The content pane must be inside a window. Only ALWAYS_FOCUSABLE leaves the window focusable;
    // KEYBOARD_FOCUSABLE starts out unfocusable.
    c.getRootPane().putClientProperty( WindowFocusBehavior.class.getName(), behavior );
    // Set the window behaviour.
    SwingUtilities.getWindowAncestor( c.getContentPane() ).setFocusableWindowState( behavior == ALWAYS_FOCUSABLE );
  }
  /**
   * Returns the effective FocusBehavior for the argument.
   */
  public static WindowFocusBehavior getBehavior( RootPaneContainer c ) {
    final WindowFocusBehavior target;
    // An explicit behavior wins. A derived one is only ever ALWAYS_FOCUSABLE or NEVER_FOCUSABLE.
    final WindowFocusBehavior result = (WindowFocusBehavior)c.getRootPane()
    .getClientProperty( WindowFocusBehavior.class.getName() );
    if( result == null ) {
      // No behavior set: derive it from the window's current state.
      Window maybeWindow = SwingUtilities.getWindowAncestor( c.getContentPane() );
      target = defaultBehavior( maybeWindow );
    }
    else {
      target = result;
    }
    return target;
  }
  /**
   * Returns the default window behavior : it is based on the current focusable window state,
   * ALWAYS_FOCUSABLE if true, NEVER_FOCUSABLE if false.
   */
  static WindowFocusBehavior defaultBehavior( Window w ) {
     // w must not be null.
     return w.getFocusableWindowState() ? ALWAYS_FOCUSABLE : NEVER_FOCUSABLE;
  }
}
}
