package com.lorromex.common.swing;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Animates client properties of a component towards target values.
 * 
 * Instead of changing properties instantly, this class uses an animation Timer (30ms ticks) to create
 * a linear fade.
 * 
 * For this purpose, we set the following client properties:
 * 
 * "propertyName" 	- 	the current property value 
 * "propertyName~target" - the animation target value 
 * 
 * Numbers and Colors are supported.
 * 
 * getSpeed(key) returns the step per tick for numeric properties, 2.0 unless set otherwise.
 */
class PropertyAnimator {
	JComponent component;
	/**
	 * Keys currently animating; the tick listener drops each one once it reaches its target.
	 */
	Collection pendingKeys = new HashSet();
	/**
	 * One shared timer per animator, ticking every 30 ms until pendingKeys is empty.
	 */
	Timer timer = new Timer(30, new AnimationTickListener(this));
	Map animationSpeeds = new HashMap();
	
	/**
	 * Default step of 2.0 per tick: going from 0 to 10 takes 5 ticks, about 150 ms.
	 */
	final double getSpeed(String key) {
		Double obj = (Double)animationSpeeds.get(key); 
		if(obj == null) return 2.0;
		
		return obj.doubleValue();
	}
	
	
	PropertyAnimator(JComponent component) {
		Objects.requireNonNull(component);
		this.component = component;
	}
	
	
	/**
	 * @param key		null is not allowed
	 * @param target	null is not allowed
	 */
	protected void animateProperty(String key, Object target) {
		Objects.requireNonNull(key);
		Objects.requireNonNull(target);
		
		Object current = component.getClientProperty(key); 
		
		// already at the target and not animating: nothing to do
		if(	target.equals(current) &&
			!pendingKeys.contains(key)
		) return;
		
		// It wasn't set yet, so just init the values
		if(current == null)  {
			// No previous value means there is nothing to fade from, so value and target are set
			// at once.
			component.putClientProperty(key, target);
			component.putClientProperty(targetKey(key), target);
			component.repaint();
		} else {
			// Mark this property to be animated by the timer.
			component.putClientProperty(targetKey(key), target);
			pendingKeys.add(key);
			// restart resets the delay, so the first step lands 30 ms after the latest request.
			timer.restart();
		}
	}
	
	
	/**
	 * Sibling key holding the target, e.g. "alpha" becomes "alpha~target".
	 */
	final String targetKey(String key) { return key + "~target"; } 
}
