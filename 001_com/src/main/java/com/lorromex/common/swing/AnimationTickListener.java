/*
 * Advances each animated client property of the PropertyAnimator's component by one step per timer
 * tick. For every key in the owner's pending set, updateProperty compares the current value with
 * the value stored under the key's "~target" name. It drops the key once the two match or no
 * target is set; otherwise it writes a value one step closer. Numbers step by the owner's per-key
 * speed and colors by 20 per channel. After each pass the component is repainted, and the owner's
 * timer is stopped when no keys remain pending.
 */
package com.lorromex.common.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class AnimationTickListener implements ActionListener {
	final PropertyAnimator owner;


	AnimationTickListener(PropertyAnimator owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		for(Iterator i = owner.pendingKeys.iterator(); i.hasNext(); ) {
			// Keys that need no further update leave the pending set.
			if(!updateProperty((String)i.next()))
				i.remove();
		}

		owner.component.repaint();
		
		// Stop the timer once nothing is pending.
		if(owner.pendingKeys.isEmpty())
			owner.timer.stop();
	}


	private boolean updateProperty(String key) {
		String targetKey = owner.targetKey(key);
		Object targetValue = owner.component.getClientProperty(targetKey);

		Object value = owner.component.getClientProperty(key);

		// A missing current value jumps straight to the target and the key is dropped at once,
		// with no animation.
		if(targetValue != null && value == null) {
			owner.component.putClientProperty(key, targetValue);
		} else if(targetValue != null && value != null) {
			if(targetValue instanceof Number) {
				// Both sides become Double so that, for example, an Integer 5 target and a Double
				// 5.0 current compare equal and the animation can finish.
				targetValue = new Double(((Number)targetValue).doubleValue());
				value = new Double(((Number)value).doubleValue());
			}

			// If this property has been animated to the target value, it's
			// all done!
			if(targetValue.equals(value)) {
				return false;
			}

			if(targetValue instanceof Number) {
				interpolateNumber((Number)targetValue, (Number)value, key);
			} else if(targetValue instanceof Color) {
				interpolateColor((Color)targetValue, (Color)value, key);
			} else {
				throw new IllegalStateException("Unsupported object type for \"" + key + "\": " + targetValue.getClass());
			}

			return true;
		}

		// With no target set there is nothing to animate, so the key leaves the pending set.
		return false;
	}


	private void interpolateColor(Color targetColor, Color currentColor, String key) {
		int r1 = targetColor.getRed();
		int g1 = targetColor.getGreen();
		int b1 = targetColor.getBlue();
		int a1 = targetColor.getAlpha();

		int r2 = currentColor.getRed();
		int g2 = currentColor.getGreen();
		int b2 = currentColor.getBlue();
		int a2 = currentColor.getAlpha();

		// Each channel moves at most 20 per tick and is rounded by adding 0.5 before truncating;
		// for example, red moving from 150 toward 200 gives 170, then 190, then 200.
		int r = (int)(stepToward(r1, r2, 20) + 0.5);
		int g = (int)(stepToward(g1, g2, 20) + 0.5);
		int b = (int)(stepToward(b1, b2, 20) + 0.5);
		int a = (int)(stepToward(a1, a2, 20) + 0.5);

		Color color = new Color(r, g, b, a);

		owner.component.putClientProperty(key, color);
	}


	// Moves 'current' by at most 'stepSize' towards 'target'.
	private double stepToward(double target, double current, double stepSize) {
		if(target == current) {
			return target;
		} else if(target > current) {
			return Math.min(current + stepSize, target);
		}

		return Math.max(current - stepSize, target);
	}


	private void interpolateNumber(Number target, Number current, String key) {
		double s = owner.getSpeed(key);
		double delta = stepToward(target.doubleValue(), current.doubleValue(), s);

		// The stored value is always a Double, whatever the target's numeric type; at speed 2.0,
		// moving from 0.0 toward 5.0 stores 2.0, then 4.0, then 5.0, after which the equality
		// check ends the animation.
		owner.component.putClientProperty(key, delta);
	}
}
