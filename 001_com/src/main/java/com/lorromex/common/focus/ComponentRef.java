package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.Window;
import java.lang.ref.WeakReference;

/**
 * A weak reference to a component and to the window in which that component is
 * displayed.
 */
class ComponentRef {
	/**
	 * Weak references let the component and window be collected, so both getters may return null.
	 */
	private WeakReference componentRef;
	private WeakReference windowRef;
	
	protected ComponentRef( Component component, Window window ) {
		this.componentRef = new WeakReference(component);
		this.windowRef = new WeakReference(window);
	}
	
	public Component getComponent() {
		return (Component) componentRef.get();
	}
	
	public Window getWindow() {
		return (Window) windowRef.get();
	}
	
	/**
	 * Either part prints as null once it has been collected.
	 */
	public String toString() {
		return "ComponentState[ component=" + getComponent() + " window=" + getWindow() + "]";
	}
	
}
