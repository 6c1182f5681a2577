package com.lorromex.display;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import com.lorromex.common.HtmlPaneButtons;
import com.lorromex.common.accessibility.StateChangeMonitor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.SwingUtilities;

public abstract class ItemService {

	// component property keys
	public static final String HOVERED_KEY = ItemService.class.getName()
			+ "#hovered";
	public static final String DOWN_KEY = ItemService.class.getName()
			+ "#down";
	public static final String DRAGGING_KEY = ItemService.class.getName()
			+ "#isDragging";

	public static final String CONTAINER_KEY = ItemService.class.getName()
			+ "#container";
	public static final String LAST_CLICK_TIME_KEY = ItemService.class.getName()
			+ "#lastClickTime";

	private final ObservableList items = new ObservableList(new ToolItem[0]);
	/**
	 * Holds the service state under the *_KEY names; only putProperty writes it.
	 */
	private Map values = new HashMap();
	
	public static final String ACCESSIBLE_ROLE_KEY = ItemService.class.getName()
			+ "#accessibleRole";
	private List propertyListeners = new ArrayList();
	private List changeListeners = new ArrayList();
	

	public void addChangeListener(ChangeListener l) {

		changeListeners.add(l);
		
	}
	
	ComponentListener componentListener  =new ServiceComponentAdapter( this);
	
	/**
	 * Each property change notifies these listeners in the order they are added here.
	 */
	public ItemService() {
		
		addPropertyChangeListener(new ServiceLayoutListener(this));
		addPropertyChangeListener(new ItemSelectionListener(this));
		addPropertyChangeListener(new HoverDownSyncListener(this));
		addPropertyChangeListener(new ItemHoverListener(this));
		addPropertyChangeListener(new ItemRefreshListener(this));
		
	}

	
	protected MouseInputAdapter createMouseListener(ToolItem item) {
		return new ToolItemMouseAdapter(item, this);
	}	

	
	public void addPropertyChangeListener(PropertyChangeListener l) {

		propertyListeners.add(l);
		return;
	}
	
	public final ObservableList getItems() {
		return items;
	}

	/**
	 * The value is stored either way; listeners hear only a real change and receive the old and
	 * new values. Returns whether anything changed.
	 */
	protected boolean putProperty(String key, Object value) {
		Object oldValue = values.put(key, value);
		if (Objects.equals(oldValue, value)) {
			// nothing to do
			return false;
		}
		for (PropertyChangeListener l : (List<PropertyChangeListener>)propertyListeners) {
			l.propertyChange(new PropertyChangeEvent(this, key, oldValue, value));
		}
		return true;
	}

	/**
	 * Marks the service as dragging or not dragging.
	 */
	public boolean setDragging(boolean isDragging) {

		return putProperty(DRAGGING_KEY, isDragging);
	}

	public boolean isDragging() {
		Boolean v = ((Boolean)values.get(DRAGGING_KEY));
		if (v == null) {
			return false;
		}
		return v;
	}

	/**
	 * Added to the container once, with zero preferred size, the first time items are laid out.
	 */
	JComponent placeholder = new PlaceholderButton(this, "");
	
	/**
	 * Layout all items using the layout manager.
	 * By default this uses the ItemLayout to do the layout. If a different layout is used for the component hierarchy
	 * then this needs to be overridden. 
	 */
	public void relayoutItems2() {
		// setContainer must have been called first; a null container throws NullPointerException
		// here.
		if (getContainer().getLayout() instanceof ItemLayout) {
			ItemLayout il = (ItemLayout)getContainer().getLayout();
			layoutItems();

			// toss or retain components depending on whether the items are still in the list
			Map item2comp = new HashMap();
			for (int i = 0; i < getContainer().getComponentCount(); i++) {
				Component c = getContainer().getComponent(i);
				if (!(c instanceof ItemService.ItemComponent)) continue;
				ItemService.ItemComponent jc = (ItemService.ItemComponent)c;
				item2comp.put(jc.getItem(), jc);
			}	

			if (placeholder.getParent() != getContainer()) {
				placeholder.setPreferredSize(new Dimension(0,0));
				getContainer().add(placeholder);
			}

			{
				Collection stillNeeded = new HashSet();
				// Items without a component get a new one, which registers itself with its item.
				for (ToolItem item : (Iterable<ToolItem>) getItems()) {
					ItemService.ItemComponent ic =(ItemService.ItemComponent) item2comp.get(item);
					if (ic == null) {
						ic = new ItemService.ItemComponent(item, this);
						getContainer().add(ic);
						item2comp.put(item, ic);
					} 
					stillNeeded.add(item);
					
				}
				// What remains maps items no longer in the list to components that must go.
				item2comp.keySet().removeAll(stillNeeded);
				
				for (Iterator i = item2comp.values().iterator(); i.hasNext();) {
					ItemService.ItemComponent victim =(ItemService.ItemComponent)  i.next();
					
					// the item keeps a reference to its component; clear it so that an item
					// which is no longer shown does not refer to the removed component.
					victim.getItem().setComponent(null);
					getContainer().remove(victim);
				}
			}
			il.layoutItems(getContainer(), false);
			return;
		} else {
			throw new IllegalStateException(
					"If the container doesn't use an ItemLayoutManager then relayoutItems() needs to be overridden with custom instructions.");
		}
	}
	

	protected abstract void layoutItems();
	
	/**
	 * Returns the current item location.
	 * If the item is no longer part of the control, null is returned.
	 */
	public final Point getItemLocation(ToolItem i) {
		// Relayout first so that the bounds read below are current. Null when the item is gone or
		// has no bounds.
		relayoutItems2();
		if (!getItems().contains(i)) {
			return null;
		}
		Rectangle bounds = i.getBounds4();
		if (bounds == null) {
			return null;
		}
		return new Point(bounds.x, bounds.y);
	}

	protected void repaintContainer() {
		JComponent c = getContainer();
		// With no container nothing is repainted and the change listeners are not notified.
		if ( c == null) return;
		if (c.getIgnoreRepaint()) {
			// lift the ignore-repaint flag for this one repaint
			c.setIgnoreRepaint(false);
			c.repaint();
			c.setIgnoreRepaint(true);
		} else {
			c.repaint();
		}
		for (ChangeListener l : (List<ChangeListener>)changeListeners) {
			l.stateChanged(new ChangeEvent(this));
		}

	}

	/**
	 * Sets the container component to which this service belongs.
	 */
	public boolean setContainer(JComponent newValue) {
		return putProperty(CONTAINER_KEY, newValue);
	}

	public JComponent getContainer() {
		return (JComponent) values.get(CONTAINER_KEY);
	}

	public ToolItem getDownItem()
	{
		return (ToolItem) values.get(DOWN_KEY);
	}

	public boolean setDownItem(ToolItem downItem)
	{
		return putProperty(DOWN_KEY, downItem);
	}

	public ToolItem getHoveredItem() {
		return (ToolItem) values.get(HOVERED_KEY);
	}

	public boolean setHoveredItem(ToolItem value) {
		return putProperty(HOVERED_KEY, value);
	}

	public ToolItem findItemByName(String string) {
		for ( ToolItem item: (Iterable<ToolItem>) getItems()) {
			// The first match in list order wins, ignoring case; a null name matches nothing.
			if ( item.getName().equalsIgnoreCase(string)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The item of that name (ignoring case), or null; the look-up the controls use by name.
	 */
	public ToolItem getItem(String name) {
		return findItemByName(name);
	}

	/** The item of that type (PositionTime, UndoButton ...), as the controls look their items up. */
	public ToolItem findItem(String name) {
		return findItemByLabel(name);
	}

	/**
	 * Returns empty rectangle if no items (so they have no bounds).
	 */
	public Rectangle getBounds() {

		relayoutItems2();

		// The union starts at the origin, so the result always includes (0,0). Example: one item
		// at (10,10,5,5) gives (0,0,15,15).
		Rectangle r = new Rectangle(0, 0, 0, 0);
		
		for (ToolItem item : (Iterable<ToolItem>) getItems()) {
			Rectangle itemBounds = item.getBounds4();
			if (itemBounds != null) {
				r.add(itemBounds);
			}
		}
		return r;
	}

	/**
	 * Sets the time of the last click.
	 */
	public boolean setLastClickTime( long timeStamp) {
		
		return putProperty ( LAST_CLICK_TIME_KEY, timeStamp);
	}
	
	/**
	 * Returns the time of the last click, or 0 if none was set.
	 */
	public long getLastClickTime() {
		
		Long value = (Long) values.get (LAST_CLICK_TIME_KEY);
		return (value == null) ? 0L : value;
		
	}

	/**
	 * Matches on the item's type, not its name; ignores case and the first match wins.
	 */
	public ToolItem findItemByLabel(String label) {
		for ( ToolItem item: (Iterable<ToolItem>) getItems()) {
			if ( item.getType().equalsIgnoreCase(label)) {
				return item;
			}
		}
		return null;
	}

	/**
		 * A visual representation of a control item.
		 */
		public static class ItemComponent extends JComponent implements Accessible {
		
			ItemService service;

			ToolItem item;

			FocusListener focusListener = new ItemFocusRepaintListener(this);
			KeyListener keyListener = new ItemKeyListener(this);
	
			public ItemComponent(ToolItem item, ItemService service) {
				Objects.requireNonNull(item);
		
					this.item = item;
			
					this.service = service;
					addKeyListener(keyListener );
					addFocusListener(focusListener);
			
					MouseInputAdapter ml;
					// Without a service the default handler is built with a null service; a service
					// may return null to attach no mouse handling.
					if (service == null) {
						ml = new ToolItemMouseAdapter( item, service);
					} else {
						ml = service.createMouseListener(item);
					}
					if (ml != null) {
						addMouseListener(ml);
						addMouseMotionListener(ml);
					}
				
					addComponentListener(new ItemResizeListener(this));

				setName(getItem().getName());
				// relayoutItems2 clears this link when it removes the component.
				getItem().setComponent(this);

				updateFocusable();

				// Queued, not run here, so it runs only after construction has finished.
				SwingUtilities.invokeLater(new ItemLayoutTask(this));
			
				addPropertyChangeListener(new StateChangeMonitor( this));
		}

			public void updateFocusable() {
				// Needs an action and a size above 3 pixels each way, so a component not yet laid out
				// (0x0) is never focusable.
				setFocusable(getItem().hasAction() && getWidth()> 3 && getHeight() > 3);
			}
		
			public ToolItem getItem() {
			
				return item;
			}
		
			@Override
			protected void paintComponent(Graphics gr) {
				if (isFocusOwner()) {
					// Drawn on a copy so the colour change does not reach the caller's graphics; the
					// minus 1 keeps the outline inside the bounds.
					Graphics2D g = (Graphics2D) gr.create();
					g.setColor(HtmlPaneButtons.focusColor);
					g.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, 8, 8);
					g.dispose();
				}

			};
			
			@Override
			public AccessibleContext getAccessibleContext() {
				if (accessibleContext == null) {
					// Created by the item on first request, then reused.
					accessibleContext = item.createAccessibleContext(this);
				}
				return accessibleContext;
			}
		
		}
}
