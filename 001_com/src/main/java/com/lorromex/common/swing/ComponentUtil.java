/*
 * Static Swing helpers shared by the package: recursive tree searches and listener installation,
 * rollover and active-state flags kept as client properties under the keys declared here, a
 * checkerboard TexturePaint, color blending and per-component property animation.
 * updateMouseOverState and getActiveChain share one static list of weak references to the
 * component chain last under the mouse. The rollover flag is written from that list, and
 * isInActiveChain reads it. The state getters install a ComponentStateTracker before reading any
 * flag.
 */
package com.lorromex.common.swing;

import com.lorromex.common.FocusTarget;
import com.lorromex.common.StringMatcher;
import com.lorromex.common.HtmlPaneButtons;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public class ComponentUtil {   
    /**
     * Root-pane client-property key whose Color value getWindowBackgroundColor prefers over the
     * shared fallback color.
     */
    public static final String DEFAULT_FOCUS_COLOR_KEY = ComponentUtil.class.getName () + "#defaultFocusColor";
    /**
     * Private key under which putUiEffect caches one PropertyAnimator per component.
     */
    private static final String UI_EFFECT_MANAGER_KEY = PropertyAnimator.class.getName () + "#uiEffectManager";

    /**
     * These keys hold Boolean client-property values, and the getters below treat a missing value
     * as false.
     */
    public static final String ACTIVE_KEY = ComponentUtil.class.getSimpleName () + "#active";
    public static final String MOUSE_ACTIVE_KEY = ComponentUtil.class.getSimpleName () + "#mouseActive";
    public static final String MOUSE_ROLLOVER_KEY = ComponentUtil.class.getSimpleName () + "#mouseRollover";
    public static final String MOUSE_PRESSED_KEY = ComponentUtil.class.getSimpleName () + "#mousePressed";
    public static final String ENTER_ACTION_KEY = ComponentUtil.class.getSimpleName () + "#enterAction";
    public static final String CLOSE_ACTION_KEY = ComponentUtil.class.getSimpleName () + "closeAction";
    public static final String CANCEL_ACTION_KEY = ComponentUtil.class.getSimpleName () + "cancelAction";
    
    /**
     * The addActionListenerRecursively function can be used to conveniently
     * add the same ActionListener to all of GUI components in a part of 
     * the tree. Any components which are not AbstractButtons are skipped.
     * 
     * @param component             The root of the component tree to scan
     * @param listener              The ActionListener to add
     */
    public static void addActionListenerRecursively (Component component, ActionListener listener) {
        // The search does not continue inside a button, so a button nested within another button's
        // children is not reached.
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).addActionListener (listener);
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents ()) {
                addActionListenerRecursively (child, listener);
            }
        }
    }
 
    public static void addWindowEventListener (Window window, Runnable listener) {
        // Because it is registered with the default toolkit, the listener receives mouse events
        // from every component in the application, not only this window.
        Toolkit.getDefaultToolkit ().addAWTEventListener (
                new PopupDismissListener (window, listener), 
                AWTEvent.MOUSE_EVENT_MASK);
    }

    public static void ensureActiveHelper (final JComponent component) {
        // The tracker is stored under the literal key "ActiveHelper", so repeated calls install it
        // only once per component.
        ComponentStateTracker activeHelper = (ComponentStateTracker) component.getClientProperty ("ActiveHelper");
        if (activeHelper == null) {
            component.putClientProperty ("ActiveHelper", new ComponentStateTracker (component));
        } 
    }

    /** A flag set on the command line as a system property, for example -Ditem.previewpos=true. */
    public static boolean isFlagSet (String name) {
        // Boolean.getBoolean returns true only when the system property exists and equals "true",
        // ignoring case.
        return Boolean.getBoolean (name);
    }

    public static boolean isMouseActive (JComponent component) {
        ensureActiveHelper (component);

        Boolean active = (Boolean) component.getClientProperty (MOUSE_ACTIVE_KEY);
        return active == null ? false : active.booleanValue ();
    }

    public static boolean isActive (JComponent component) {
        ensureActiveHelper (component);

        Boolean active = (Boolean) component.getClientProperty (ACTIVE_KEY);
        return active == null ? false : active.booleanValue ();
    }

    public static boolean isMousePressed (JComponent component) {
        ensureActiveHelper (component);

        Boolean pressed = (Boolean) component.getClientProperty (MOUSE_PRESSED_KEY);
        return pressed == null ? false : pressed.booleanValue ();
    }


    @SuppressWarnings ("unchecked")
    public static boolean isInActiveChain (JComponent component) {
        // Building the chain also prunes components that have been garbage collected.
        return getActiveChain ().contains (component);
    }

    /**
     * Produces a checkerboard pattern of white and light grey squares.
     * 
     * @param size      half the width of each square
     *                  
     * @return a new TexturePaint based on the pattern
     */
    public static TexturePaint createPattern (int size) {
        return createPattern (size, Color.white, new Color (0xdddddd));
    }

    /**
     * Produces a checkerboard pattern of squares, each twice the given
     * size wide, alternating between the two colors.
     * 
     * @param size          half the width of each square
     * @param fillPaint     The background color of the pattern
     * @param drawPaint     The color of the alternate squares
     *
     * @return a new TexturePaint based on the pattern
     */
    public static TexturePaint createPattern (int size, Color fillPaint, Color drawPaint) {
        // Trace for size 4: squares are 8 pixels in a 16x16 image, with two diagonally opposite
        // squares painted over the background. The anchor rectangle below is only 8x8, so the
        // image is drawn at half scale and each square appears 4 pixels wide.
        int blockWidth = size * 2;
        int blockHeight = size * 2;

        BufferedImage bi = new BufferedImage (blockWidth * 2, blockHeight * 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bi.createGraphics ();                

        g2.setColor (fillPaint);
        g2.fillRect (0, 0, bi.getWidth (), bi.getHeight ());

        g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint (RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2.setColor (drawPaint);
        g2.setStroke (new BasicStroke (1F));

        // Paint every other square, shifting alternate rows by one square
        for (int row = -2; row <= 2; row++) {
            // Java's % keeps the sign, so -2, 0 and 2 count as even, while -1 gives -1 and takes
            // offset 0. Only rows 0 and 1 fall inside the image; the other rows are clipped.
            int offset = row % 2 == 0 ? blockWidth : 0;
            for (int column = -2; column <= 2; column++) {
                Rectangle rectangle = new Rectangle (
                    blockWidth * (2 * column) + offset,
                    blockHeight * row,
                    blockWidth,
                    blockHeight);
                g2.fill (rectangle);
                // Drawing the outline after filling adds the antialiased one-pixel stroke along
                // each square's edge.
                g2.draw (rectangle);
            }
        }

        g2.dispose ();
        return new TexturePaint (bi, new Rectangle2D.Double (0, 0, blockWidth, blockHeight));
    }


    public static JComponent findAncestor (JComponent component, Class lookUpType) {
        // The search starts with the component itself and returns null when nothing matches. The
        // match is cast to JComponent, so lookUpType must be a JComponent type.
        for (Component c = component; c != null; c = c.getParent ()) {
            if (lookUpType.isInstance (c)) {
                return (JComponent) c;
            }
        }
        return null;
    }
    

    @SuppressWarnings ("unchecked")
    public static void updateMouseOverState (Component component) {
        // Collect the component and its ancestors, up to but not
        // including the enclosing window
        LinkedList current = new LinkedList ();
        Component c = component;
        while (c != null) {
            // addFirst puts the outermost ancestor first, so the list runs from the top of the
            // hierarchy down to the component.
            current.addFirst (c);
            c = c.getParent ();
            if (c instanceof Window) break;
        }

        // If the stored list is the same as the new list,
        // then no change is needed
        List previous = getActiveChain ();
        if (current.equals (previous)) return;

        // Store the new chain as weak references
        List chain = new ArrayList (current.size ());
        for (Iterator it = current.iterator (); it.hasNext ();) {
            // Weak references mean the static field alone does not keep these components
            // reachable.
            chain.add (new WeakReference (it.next ()));
        }
        activeChain = chain;

        // Mark the components of the old chain as not rolled over
        Map keyValues = new LinkedHashMap ();
        for (Iterator it = previous.iterator (); it.hasNext ();) {
            keyValues.put (it.next (), Boolean.FALSE);
        }

        // Add the new chain's values in order, changing status as needed
        for (Iterator it = current.iterator (); it.hasNext ();) {
            // A component in both chains keeps its first position in the LinkedHashMap but ends
            // with TRUE, so it is never set to FALSE. Components that left the chain come first,
            // in their old order.
            keyValues.put (it.next (), Boolean.TRUE);
        }

        for (Iterator it = keyValues.entrySet ().iterator (); it.hasNext ();) {
            Map.Entry entry = (Map.Entry) it.next ();
            // Only JComponents carry client properties, so plain AWT containers in the chain are
            // skipped.
            if (entry.getKey () instanceof JComponent) {
                ((JComponent) entry.getKey ()).putClientProperty (MOUSE_ROLLOVER_KEY, entry.getValue ());
            }
        }
    }
    /**
     * Weak references to the components under the mouse, outermost first. The field is null until
     * the first updateMouseOverState call.
     */
    private static List activeChain;

    private static List getActiveChain () {
        if (activeChain == null) {
            // This is the shared immutable empty list, so callers may only read the result.
            return Collections.EMPTY_LIST;
        }

        List chain = new ArrayList (activeChain.size ());
        for (Iterator it = activeChain.iterator (); it.hasNext ();) {
            WeakReference ref = (WeakReference) it.next ();
            Component component = ref == null ? null : (Component) ref.get ();
            if (component == null) {
                // Cleared references are removed from the stored chain itself, so activeChain
                // shrinks along with the returned strong list.
                it.remove ();
                continue;
            }
            chain.add (component);
        }
        return chain;
    }
    
    public static void runOnEventThread (final Runnable r) throws InterruptedException, InvocationTargetException {
        // EventQueue.invokeAndWait throws an Error when called on the dispatch thread, so in that
        // case the task runs directly.
        if (EventQueue.isDispatchThread ()) {
            r.run ();
        } else {
            // Blocks until the task finishes. An exception thrown by the task arrives wrapped in
            // InvocationTargetException.
            EventQueue.invokeAndWait (r);
        }        
    }

    
    public static Frame getFrame (Component c) {
        // Returns null when no ancestor is a Frame.
        while (c != null && !(c instanceof Frame)) {
            c = c.getParent ();
        }        
        return (Frame) c;
    }    
    
    public static Component findComponentByMatcher (StringMatcher target, Component... parents) {
        // Depth-first, pre-order search over the given roots in order, where the first named match
        // wins. Components with a null or empty name are not tested, but their children are still
        // searched.
        for (Component child : parents) {
            String name = child.getName ();
            if (name != null && name.length () > 0 && target.matches (name)) {
                return child;
            }            
            if (child instanceof Container) {
                Component retval = findComponentByMatcher (target, ((Container)child).getComponents ());
                if (retval != null) return retval;
            }            
        }
        return null;
    }
    
    public static Component findComponentByName (String name, Component... parents) {
        for (Component child : parents) {
            String childName = child.getName ();
            // A null or empty name never matches, so the whole tree is walked and null is
            // returned.
            if (name != null && name.length () > 0 && name.equals (childName)) {
                return child;
            }            
            if (child instanceof Container) {
                Component retval = findComponentByName (name, ((Container)child).getComponents ());
                if (retval != null) return retval;
            }            
        }
        return null;
    }

    public static Component findComponentByType (Class type, Component... parents) {
        for (Component child : parents) {
            // Uses the same depth-first order as above, so a root of the given type is returned
            // before any of its children.
            if (type.isInstance (child)) {
                return child;
            }            
            if (child instanceof Container) {
                Component retval = findComponentByType (type, ((Container)child).getComponents ());
                if (retval != null) return retval;
            }            
        }
        return null;
    }    
    
    public static boolean isNamedComponentShowing (String name) {
        FocusTarget target = new FocusTarget (name);
        // Searches every window the application has created, including hidden ones, and a match
        // only counts if it is also showing.
        Component saver = findComponentByMatcher (target, Window.getWindows ());
        return saver != null && saver.isShowing ();
    }
    
    public static Color blendColors (Color one, Color two, double ratio) {
        // Linear per-channel mix, truncated by the int cast: ratio 0 gives one and ratio 1 gives
        // two, while red 255 mixed with red 0 at ratio 0.25 gives 191. A ratio outside 0 to 1 can
        // push a channel out of 0 to 255, which the Color constructor rejects with
        // IllegalArgumentException.
        int red = (int) ( one.getRed () * (1 - ratio) + two.getRed () * ratio);
        int green = (int) ( one.getGreen () * (1 - ratio) + two.getGreen () * ratio);
        int blue = (int) ( one.getBlue () * (1 - ratio) + two.getBlue () * ratio);
        int alpha = (int) ( one.getAlpha () * (1 - ratio) + two.getAlpha () * ratio);
        return new Color (red, green, blue, alpha);
    }
    
    public static Object getWindowBackground (Window window) {
        // Only windows with a root pane can hold the "windowBackground" property. Other windows
        // give null, as does a root pane without the property.
        if (!(window instanceof RootPaneContainer)) return null;
        return ((RootPaneContainer)window).getRootPane ().getClientProperty ("windowBackground");
    }
    
    public static void putUiEffect (JComponent component, String name, Object value, double rate) {
        PropertyAnimator animator = (PropertyAnimator) component.getClientProperty (UI_EFFECT_MANAGER_KEY);
        // Created lazily and kept on the component, so later calls for that component share one
        // animator.
        if (animator == null) {
            animator = new PropertyAnimator (component);
            component.putClientProperty (UI_EFFECT_MANAGER_KEY, animator);
        }
        // The rate is stored per property name before the animation starts, so a later call
        // replaces it for that name.
        animator.animationSpeeds.put (name, rate);
        animator.animateProperty (name, value);
    }
    
    public static Color getWindowBackgroundColor (Component component) {
        Window window = SwingUtilities.getWindowAncestor (component);        
        if (window instanceof RootPaneContainer) {
            Color retval = (Color) ((RootPaneContainer)window).getRootPane ().getClientProperty (DEFAULT_FOCUS_COLOR_KEY);

            if (retval != null) {
                return retval;
            }
        }
        // Used when the component has no window, the window has no root pane, or no color is
        // stored under DEFAULT_FOCUS_COLOR_KEY.
        return HtmlPaneButtons.focusColor;
    }
}
