/*
 * Adds global bookkeeping to event dispatch. postEvent can record each posted event together with
 * the posting thread's stack. dispatchEvent tracks held mouse buttons, activates windows on a
 * press, dispatches the event, then hands it to the registered AWT listeners and, unless the
 * source handles keys itself, to the shared key forwarder. On the Mac, invocation events that wrap
 * a CAccessibility callable are intercepted: a (container, x, y) hit test is answered by
 * findAccessibleAt, other callables run as usual, and Point results are shifted between screen
 * coordinate systems. Reflective handles are looked up lazily and cached in the fields.
 */
package com.lorromex.common;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.InvocationEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.text.JTextComponent;

/**
 * Event queue that tracks pressed mouse buttons, forwards events to the registered global
 * listeners and key listeners, and runs Mac accessibility invocations itself.
 */
final class MacAccessibilityEventQueue extends EventQueue 
  {
  /**
   * Looked up on first use: runnableField and finishDispatchMethod are set together, and
   * callableField and objectField are set together from the class of the first wrapper runnable
   * seen.
   */
  private Field runnableField;
  private Field callableField;
  private Field objectField;
  private Method finishDispatchMethod;
  private Method getCAccessibleMethod;
  
  
  @Override
  public void postEvent(AWTEvent event) 
    {
    super.postEvent(event);
    
    // Recorded only after the event has been queued, with the stack of the thread that posted it.
    if (AwtGlobalState.traceEvents) AwtGlobalState.eventTracer.record(event, ThreadUtils.getStackTraceString());
    }
  
  
  @Override
  protected void dispatchEvent(AWTEvent event) 
    {
    // Keep track of which mouse buttons are held down
    if (event instanceof MouseEvent)
      {
      MouseEvent me = (MouseEvent)event;
      // Buttons are keyed by their getButton number: a press adds it and a release removes it, so
      // the collection holds the buttons currently down as this queue has seen them.
      if (me.getID() == MouseEvent.MOUSE_PRESSED)
        AwtGlobalState.pressedButtons.add(me.getButton());
      else if (me.getID() == MouseEvent.MOUSE_RELEASED)
        AwtGlobalState.pressedButtons.remove(me.getButton());
      }
    
    // A Throwable from anything below is logged and does not stop the queue, but it does skip the
    // remaining listeners and the key forwarding for this event.
    try 
      {
      if (event instanceof MouseEvent && event.getID() == MouseEvent.MOUSE_PRESSED)
        SOMKeyboardFocusManager.WindowFocusBehavior.activateOnClick((MouseEvent)event);
      
      // Accessibility invocations on the Mac are handled here; everything else goes to the standard dispatch.

      if ( ! dispatchAccessibilityEvent(event))
        super.dispatchEvent(event);

      // Listeners registered to skip consumed input events don't see them.

      for (Iterator iter = AwtGlobalState.awtListeners.iterator(); iter.hasNext(); )
        {
        ListenerRegistration registration = (ListenerRegistration)iter.next();

        // Events that are not input events always reach the listener. Input events reach it unless
        // they are consumed and the registration asks to skip consumed events.
        if (event instanceof InputEvent == false || ((InputEvent)event).isConsumed() == false || ! registration.skipConsumed)
          registration.listener.eventDispatched(event);
        }

      if (event instanceof KeyEvent)
        {
        // Don't forward keyPressed and such if the source handles keys itself (otherwise we'd have event dupes).
        if ( ! ((event.getSource() instanceof JTextComponent) || (event.getSource() instanceof AbstractButton) || (event.getSource() instanceof JSlider) || (event.getSource() instanceof JList) || (event.getSource() instanceof JComboBox)))
          {
          KeyEvent ke = (KeyEvent)event;
          // Only these three key IDs are forwarded.
          if (ke.getID() == KeyEvent.KEY_PRESSED)
            AwtGlobalState.keyForwarder.keyPressed(ke);
          else if (ke.getID() == KeyEvent.KEY_TYPED)
            AwtGlobalState.keyForwarder.keyTyped(ke);
          else if (ke.getID() == KeyEvent.KEY_RELEASED)
            AwtGlobalState.keyForwarder.keyReleased(ke);
          }
        }	
      }
    catch (Throwable t) 
      {
      AppLog.error("Failed to dispatch event:" + event, t);
      }
    }
  
  
  private boolean dispatchAccessibilityEvent(AWTEvent event)
    {
    // Only invocation events can carry the wrapped accessibility callable; returning false makes
    // dispatchEvent use the normal dispatch.
    if ( ! (event instanceof InvocationEvent))
      return false;
    
    boolean eventHandled = false;
    
    try
      {
      // The wrapper is recognised by its toolkit class name appearing in the event's string form.
      if (AwtGlobalState.mac && event.toString().contains("LWCToolkit$CallableWrapper"))
        {
        // Run the wrapped accessibility callable ourselves and then mark the invocation event as finished.
        
        if (this.runnableField == null)
          {
          this.runnableField = InvocationEvent.class.getDeclaredField("runnable");
          this.runnableField.setAccessible(true);
                      
          this.finishDispatchMethod = InvocationEvent.class.getDeclaredMethod("finishedDispatching", new Class[] { boolean.class });
          this.finishDispatchMethod.setAccessible(true);
          }
        
        // The runnable is the wrapper: its callable field holds the accessibility request, and its
        // object field receives the result that the requester reads back.
        Runnable runnable = (Runnable)this.runnableField.get(event);
        
        if (this.callableField == null)
          {
          this.callableField = runnable.getClass().getDeclaredField("callable");
          this.callableField.setAccessible(true);
          this.objectField = runnable.getClass().getDeclaredField("object");
          this.objectField.setAccessible(true);
          }
        
        java.util.concurrent.Callable callable = (Callable)this.callableField.get(runnable);
        
        // For callables of any other class eventHandled stays false, so the event goes through the
        // normal dispatch.
        if (callable.getClass().getName().contains("sun.lwawt.macosx.CAccessibility$"))
          {
          try
            {
            List refs = collectFieldValues(callable);
            Object result = null;
            boolean handled = false;
            
            try
              {
              // Three fields holding a Container, a Float and a Float are taken to be a hit test
              // at screen point (x, y). This shape is inferred only from the field values and
              // their order.
              if (refs.size() == 3 && refs.get(0) instanceof Container && refs.get(1) instanceof Float && refs.get(2) instanceof Float)
                // Then we're dealing with a (Container parent, float x, float y) lookup, so find the accessible ourselves.
                {
                result =  findAccessibleAt((Container)refs.get(0), ((Float)refs.get(1)).floatValue(), ((Float)refs.get(2)).floatValue());
                // Writing the result into the wrapper's object field hands it back without running
                // the callable.
                this.objectField.set(runnable, result);
                handled = true;
                }
              }
            catch (Throwable t)
              {
              // Any failure here leaves handled false, so the callable is run normally below.
              t.printStackTrace();
              }
            
            if ( ! handled)
              {
              try
                // Execute the runnable in the invocation event; a component that has gone away makes this throw.
                {
                runnable.run();
                result = this.objectField.get(runnable);
                }
              catch (IllegalComponentStateException icse)
                {
                // The component must have been removed, so treat it as having no result
                result = null;
                }
              }

            // A Point is shifted in place, so the object stored in the wrapper carries the
            // adjusted value. reverse undoes the shift that findAccessibleAt applies to its input
            // point.
            if (result instanceof Point)
              adjustForScreen((Point)result, true);
            }
          finally
            {
            // This is in a finally block, so the invocation is marked as dispatched and counted as
            // handled even when the work above throws.
            this.finishDispatchMethod.invoke(event, new Object[] { Boolean.TRUE });
            eventHandled = true;
            }
          }
        }
      }
    catch (Throwable t)
      {
      t.printStackTrace();
      }
    
    return eventHandled;
    }
  
  
  /**
   * Gathers the values of every declared field, static ones included, from the object's class up
   * through each superclass, with subclass fields first. Any field that cannot be read makes the
   * whole call throw.
   */
  private List collectFieldValues(Object item)
    {
    List refs = new ArrayList();
    
    Class scanClass = item.getClass();
    
    while (scanClass != null)
      {
      Field[] fields = scanClass.getDeclaredFields();
      
      for (Field f : fields)
        {
        f.setAccessible(true);

        try
          {
          Object fieldValue = f.get(item);
          refs.add(fieldValue);
          }
        catch (Throwable t)
          {
          throw new RuntimeException(t);
          }
        }
      
      scanClass = scanClass.getSuperclass();
      }
    
    return refs;
    }
  
  
  /**
   * Moves the native point into Java screen coordinates and finds the deepest component under it
   * within the container. If that component's accessible context has children, the child at the
   * point is used; otherwise the component itself is used. A missing step returns null, and a hit
   * is wrapped by CAccessible.getCAccessible.
   */
  private Accessible findAccessibleAt(Container container, float targetX, float targetY)
    {
    Point2D p = new Point2D.Double(targetX, targetY);
		adjustForScreen(p, false);

    Point containerScreenPt = container.getLocationOnScreen();
    // The int casts truncate: for example a point at x 100.7 inside a container at screen x 40
    // gives a local x of 60.
    Component component = container.findComponentAt(new Point((int)(p.getX() - containerScreenPt.getX()), 
			(int)(p.getY() - containerScreenPt.getY())));

    if (component == null)
      return null;

    AccessibleContext a11yty = component.getAccessibleContext();
    if (a11yty == null)
      return null;

    AccessibleComponent a11yCmp = a11yty.getAccessibleComponent();
    if (a11yCmp == null)
      return null;
    
    int childCount = a11yty.getAccessibleChildrenCount();

    Accessible a11yAt = null;

    if (childCount > 0)
      {
      Point cPos = a11yCmp.getLocationOnScreen();
      a11yAt = a11yCmp.getAccessibleAt(new Point((int)(p.getX() - cPos.getX()), (int)(p.getY() - cPos.getY())));
      }
    else
      if (component instanceof Accessible)
        a11yAt = (Accessible)component;

    if (a11yAt != null)
      // Wrap the target in its native CAccessible counterpart
      try
        {
        if (this.getCAccessibleMethod == null)
          {
          this.getCAccessibleMethod = Class.forName("sun.lwawt.macosx.CAccessible").getMethod("getCAccessible", Accessible.class);
          this.getCAccessibleMethod.setAccessible(true);
          }
        
        // Static method, so the receiver is null. A reflective failure becomes a RuntimeException,
        // which the caller catches and then falls back to running the callable.
        return (Accessible)this.getCAccessibleMethod.invoke(null, a11yAt);
        }
      catch (Throwable t)
        {
        throw new RuntimeException(t);
        }
    
    return null;
    }
  
  
  /**
   * Moves p vertically when it lies outside the default screen and within the x range of exactly
   * one screen. Forward adds, and reverse subtracts, the default screen's height minus that
   * screen's height. Example: with a default screen 1080 tall and another screen 1440 tall the
   * offset is -360, so forward takes y 200 to -160 and reverse takes y 200 to 560.
   */
  private void adjustForScreen(Point2D p, boolean reverse)
    {
    Rectangle defaultScreenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
    boolean adjust = true;
    Rectangle adjustScreen = null;
    
    if (defaultScreenBounds.contains(p))
      adjust = false;
    else
      {
      GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

      for (GraphicsDevice screen : screens)
        {
        Rectangle screenBounds = screen.getDefaultConfiguration().getBounds();

        // Only x is compared, so screens side by side are told apart, but screens stacked over the
        // same x range count as overlapping and cancel the shift.
        if (p.getX() >= screenBounds.x && p.getX() < screenBounds.getMaxX())
          {
          if (adjustScreen != null)
            {
            // The point is on two overlapping monitors, so the cleanest thing to do will be not to adjust it.
            adjust = false;
            break;
            }

          adjustScreen = screenBounds;
          }
        }
      }

    // A point outside every screen's x range leaves adjustScreen null and is not moved.
    if (adjust)
      {
      if (adjustScreen != null)
        {
        if (reverse)
          {
          int yOffset = defaultScreenBounds.height - adjustScreen.height;
          p.setLocation(p.getX(), p.getY() - yOffset);
          }
        else
          {
          
          int yOffset = defaultScreenBounds.height - adjustScreen.height;
	        p.setLocation(p.getX(), p.getY() + yOffset);
          }
        }
      }
    }
  
  }
