/*
 * Listens to hierarchy events and, when AwtGlobalState.macSecondary is set, releases the native
 * accessibility peers of a component subtree that has just been detached from its parent.
 * eventDispatched lets through only PARENT_CHANGED events whose component now has no parent.
 * disposeAccessibleTree then walks the subtree depth first, children before their container. The
 * reflective handles to CAccessible are looked up on first use and kept in the three fields for
 * later calls.
 */
package com.lorromex.common;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.lang.reflect.Method;

import javax.accessibility.Accessible;

/**
 * Disposes the native Mac accessibility wrappers of a component and all of its
 * children once the component has been removed from its parent.
 */
final class AccessibleDisposer implements AWTEventListener
  {
  /**
   * Reflective handles cached across calls; a null cACClass is the only sign that the lookup still
   * has to be done.
   */
  private Class cACClass;
  private Method getCACMethod;
  private Method disposeMethod;
  
  
  @Override
  public void eventDispatched(final AWTEvent event)
    {
    if ( ! AwtGlobalState.macSecondary)
      return;
    
    if (event instanceof HierarchyEvent == false)
      return;
    
    HierarchyEvent he = (HierarchyEvent)event;
    // The change flags are a bit mask, so this drops hierarchy changes other than a parent being
    // added or removed, such as showing or displayability changes.
    if ((he.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) <= 0)
      return;       

    Component component = he.getComponent();
    
    // We don't want to dispose when the item is still within a heirarchy.
    if (component.getParent() != null)
      return;

    disposeAccessibleTree(component);
    }


  /**
   * Recurses into the children first, so each descendant's peer is disposed before its
   * container's.
   */
  private void disposeAccessibleTree(Component component)
    {
    if (component instanceof Container)
      {
      for (Component child : ((Container)component).getComponents())
        disposeAccessibleTree(child);
      }

    if (component instanceof Accessible)
      {
      try
        {
        if (cACClass == null)
          {
          cACClass = Class.forName("sun.lwawt.macosx.CAccessible");
          getCACMethod = cACClass.getDeclaredMethod("getCAccessible", new Class[] { Accessible.class });
          disposeMethod = cACClass.getDeclaredMethod("dispose", new Class[] {});

          getCACMethod.setAccessible(true);
          disposeMethod.setAccessible(true);
          }

        // getCAccessible is static, hence the null receiver. A failure for one component is
        // printed and does not stop the walk, since the children were already handled.
        Object cAccessible = getCACMethod.invoke(null, component);
        disposeMethod.invoke(cAccessible, new Object[] {});
        }
      catch (Exception e)
        {
        e.printStackTrace();
        }
      }
    }
    
  }
