package com.lorromex.common;

import com.lorromex.common.swing.ComponentUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

/**
 * Delivers mouse events to different windows based on transparency of those windows.
 */
final class ClickThroughDispatcher implements AWTEventListener
  {
  /**
   * A single one-pixel image is reused for every transparency probe.
   */
  BufferedImage probeImage;
  /**
   * Keys are weak, so a saved cursor does not keep its component alive.
   */
  WeakHashMap cursorCache;
  Component lastTarget;
  /**
   * Set while routing, so that events produced by the dispatchEvent calls below, which reach this
   * listener again, are ignored.
   */
  boolean dispatching;
  Field xAbsField;
  Field yAbsField;
  
  
  ClickThroughDispatcher()
    {
    this.probeImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    this.cursorCache = new WeakHashMap();
    this.lastTarget = null;
    this.dispatching = false;
    }
  
  
  @Override
  public void eventDispatched(AWTEvent event)
    {
    if (this.dispatching)
      return;
    
    this.dispatching = true;
    
    try
      {
      dispatchMouseEvent((MouseEvent)event);
      }
    finally
      {
      this.dispatching = false;
      }
    }
  
  private boolean errorLogged;
  
  private void dispatchMouseEvent(MouseEvent event)
    {
    // Make sure this component is showing...
    Component ownerComponent = event.getComponent();
    if ( ! ownerComponent.isShowing())
      return;

    Window ownerWindow = (ownerComponent instanceof Window) ? (Window)ownerComponent :
      SwingUtilities.getWindowAncestor(ownerComponent);

    // Events that pass through are redirected to the owner of the window that received them.
    Window eventWindow = ownerWindow.getOwner();
    Point screenPoint = new Point(event.getPoint());
    
    // Coordinates come over in component space; map them onto screen coordinates.

    SwingUtilities.convertPointToScreen(screenPoint, event.getComponent());
          
    if (PlatformUtils.isMac())
      {
      // Overwrite the event's absolute coordinates with the converted screen point
      try
        {
        if (xAbsField == null)
          {
          // Looked up only once. If reflection fails, the stack trace is printed only the first
          // time (errorLogged).
          xAbsField = MouseEvent.class.getDeclaredField("xAbs");
          yAbsField = MouseEvent.class.getDeclaredField("yAbs");
          xAbsField.setAccessible(true);
          yAbsField.setAccessible(true);
          }

        xAbsField.set(event, screenPoint.x);
        yAbsField.set(event, screenPoint.y);
        }
      catch (Exception ex)
        {
        if ( ! errorLogged)
          {
          ex.printStackTrace();
          errorLogged = true;
          }
        }
      }
      
    ComponentUtil.updateMouseOverState(routeEvent(event, ownerWindow, eventWindow));
    }


  private Component routeEvent(MouseEvent event, Window ownerWindow, Window eventWindow)
    {
    // Drags and releases stay with the component that got the press.
    if (event.getID() == MouseEvent.MOUSE_DRAGGED || event.getID() == MouseEvent.MOUSE_RELEASED)
      // Don't route these events
      return event.getComponent();
      
    if (isPassThroughWindow(event))
      {
      // In order to compare components, we need to convert the screen point into the frame's coordinate system.

      Point comparePoint = new Point(event.getLocationOnScreen());
      SwingUtilities.convertPointFromScreen(comparePoint, eventWindow);
      Component eventComponent = SwingUtilities.getDeepestComponentAt(eventWindow, comparePoint.x, comparePoint.y);

      try
        {
        if (eventComponent != null)
          {
          if (event.getID() == MouseEvent.MOUSE_EXITED)
            // Let the owner component see the exit as well.
            event.getComponent().dispatchEvent(event);

          // The original is consumed so the owner component does not also act on it. An exit is
          // the exception and is delivered to the owner first.
          event.consume();
      
          List events = new ArrayList();
          MouseEvent converted = SwingUtilities.convertMouseEvent(event.getComponent(), event, eventComponent);
          
          // A target reached from no previous target gets an entered event first.
          if (this.lastTarget == null && converted.getID() != MouseEvent.MOUSE_ENTERED)
            // Make sure that the target gets a mouseEntered when there was no last target.
            events.add(copyWithId(converted, MouseEvent.MOUSE_ENTERED));
          
          events.add(converted);
          // ...but we must deliver this message ourselves.
          
          for (Iterator iter = events.iterator(); iter.hasNext(); )
            {
            MouseEvent item = (MouseEvent)iter.next();
            eventComponent.dispatchEvent(item);
            }

          // Remember the event component's own cursor so that it can be restored later, then show the target's cursor.
              
          if (this.cursorCache.get(event.getComponent()) == null)
            {
            Cursor cursor = event.getComponent().getCursor();
            if (cursor == null)
              cursor = Cursor.getDefaultCursor();

            this.cursorCache.put(event.getComponent(), cursor);
            }

          event.getComponent().setCursor(eventComponent.getCursor());
          }
        else if (this.lastTarget != null)
          {
          // If we had a previous target, we send it a mouseExited.
          sendMouseExited(event, this.lastTarget);
          }
        }
      finally
        {
        // Runs in finally, so the last target is updated even if delivery throws.
        this.lastTarget = eventComponent;
        }

      return eventComponent;
      }
    else
      {
      if (this.lastTarget != null)
        {
        sendMouseExited(event, this.lastTarget);
        this.lastTarget = null;
        }

      // Leaving the pass-through area restores the saved cursor and forgets it.
      Cursor cursor = (Cursor)this.cursorCache.remove(event.getComponent());
      if (cursor != null)
        event.getComponent().setCursor(cursor);

      Point comparePoint = new Point(event.getLocationOnScreen());
      SwingUtilities.convertPointFromScreen(comparePoint, ownerWindow);
      return SwingUtilities.getDeepestComponentAt(ownerWindow, comparePoint.x, comparePoint.y);
      }
    }


  private void sendMouseExited(MouseEvent event, Component target)
    {
    // A target that is no longer showing gets a point far outside of it.
    Point targetPoint = new Point(event.getLocationOnScreen());

    if (target.isShowing())
      SwingUtilities.convertPointFromScreen(targetPoint, target);
    else
      targetPoint.x = targetPoint.y = -10000;

    MouseEvent exited = new MouseEvent(target, MouseEvent.MOUSE_EXITED, event.getWhen(), event.getModifiers(),
        targetPoint.x, targetPoint.y, event.getClickCount(), event.isPopupTrigger(), MouseEvent.NOBUTTON);

    target.dispatchEvent(exited);
    }


  private MouseEvent copyWithId(MouseEvent event, int id)
    {
    // The copy carries no button (NOBUTTON).
    return new MouseEvent(event.getComponent(), id, event.getWhen(), event.getModifiers(),
      event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger(), MouseEvent.NOBUTTON);
    }

  
  private boolean isPassThroughWindow(MouseEvent event)
    {
    Component ownerComponent = event.getComponent();
    
    Component parent = ownerComponent;
    Window ownerWindow = null;
    int count = 0;
    
    // Walks up to the window. Any opaque component on the way means the point is covered, so it is
    // not pass-through.
    while (parent != null && ownerWindow == null)
      {
      if (parent instanceof Window)
        ownerWindow = (Window)parent;
      else if (parent.isOpaque())
        // Check the ancestors to see if we're covered by an opaque component.
        return false;

      parent = parent.getParent();
      }
    
    Window eventWindow = ownerWindow.getOwner();
    boolean passThroughWindow = ownerWindow.getBackground() != null &&
      ownerWindow.getBackground().getAlpha() == 0;
    
    // Probes only a non-Frame window owned by a Frame whose background alpha is 0.
    if ((eventWindow instanceof Frame) && ! (ownerWindow instanceof Frame) && passThroughWindow)
      {
      // Paint the window into a one-pixel probe image at the event location; a mostly transparent pixel
      // means the event should go through to the owner frame.

      Point ownerLocation = SwingUtilities.convertPoint(ownerComponent, event.getPoint(), ownerWindow);
      // The pixel is cleared to fully transparent first, so an earlier probe's colour cannot carry
      // over.
      this.probeImage.setRGB(0, 0, 0);

      Graphics2D g2d = this.probeImage.createGraphics();   
      g2d.setClip(0, 0, 1, 1);
      // Shifts the painting so the event point lands on pixel (0, 0).
      g2d.translate(-ownerLocation.x, -ownerLocation.y);
      // The hint marks this paint as a probe.
      g2d.setRenderingHint(AwtGlobalState.hintKey, Boolean.TRUE);
      ownerWindow.paint(g2d);
      g2d.dispose();

      // An alpha below 70 out of 255 counts as see-through.
      int alpha = (this.probeImage.getRGB(0, 0) >> 24) & 0xFF;
      return alpha < 70;
      }

    return false;
    }
  
  }
