/*
 * Stores an overlay transition as a Type plus a length in milliseconds, with value equality over
 * both. Each Type constant holds one drawer instance that is built once and shared by every value
 * of that type. getDuration decides the actual length from the type and the overlay.
 * isCompatibleWith limits which types each overlay type accepts.
 */
package com.lorromex.edit.value;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.value.transition.BlurTransition;
import com.lorromex.edit.value.transition.OverlayTransition;
import com.lorromex.edit.value.transition.PerspectiveFlipTransition;
import com.lorromex.edit.value.transition.SlideTransition;
import com.lorromex.edit.value.transition.FlyTransition;
import com.lorromex.edit.value.transition.WipeTransition;
import com.lorromex.edit.value.transition.ZoomTransition;

import java.io.Serializable;
import java.util.Objects;

public class OverlayTransitionValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private Type m_type;
	private long m_lenMS;
	
	
	public static OverlayTransitionValue createNone () {
		// Gives a zero-length none transition, matching what the one-argument constructor picks
		// for none.
		return new OverlayTransitionValue(Type.none, 0l);
	}

	public OverlayTransitionValue (Type type) {
			m_type = type;
			// Any type other than none defaults to 1000 ms.
			m_lenMS = type == Type.none ? 0l : 1000l;
	}

	public OverlayTransitionValue (Type type, long lenInMS) {
		m_type = type;
		m_lenMS = lenInMS;
	}


	public Type getType() {
		return m_type;
	}
	
	/**
	 * For none the result is 0 whatever length is stored. A RichTextOverlay uses its own start
	 * duration when firstKey is true and its end duration otherwise, ignoring m_lenMS. Any other
	 * overlay gets m_lenMS.
	 */
	public long getDuration(Overlay overlay, boolean firstKey)
	{
		if (getType() == Type.none)
			return 0l;
		
		if (overlay instanceof RichTextOverlay)
		{
			if (firstKey)
				return ((RichTextOverlay)overlay).getStartDurationMillis();
			else
				return ((RichTextOverlay)overlay).getEndDurationMillis();
		}
		else
		{
			return m_lenMS;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		OverlayTransitionValue that = (OverlayTransitionValue) o;

		// Types are enum constants, so == is enough; a fade of 500 ms and a fade of 1000 ms are
		// not equal.
		if (m_lenMS != that.m_lenMS) return false;
		return m_type == that.m_type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_type, m_lenMS);
	}

	@Override
	public String toString() {
		return "OverlayTransitionValue{" +
				"m_type=" + m_type +
				", m_lenMS=" + m_lenMS +
				'}';
	}

	/**
	 * Because each constant keeps one drawer, every use of a type shares that object. getDrawer
	 * returns null for none.
	 */
	public enum Type {
		/**
		 * fade and wipe both use the WipeTransition class but hold separate instances, and wipe
		 * passes a float argument.
		 */
		fade(new WipeTransition()), 
		pop(new ZoomTransition()), 
		none(null),
		blur(new BlurTransition()),
		bounce(new SlideTransition()),
		flip(new PerspectiveFlipTransition()),
		fly(new FlyTransition()),
		wipe(new WipeTransition(.00001f)),
		;
		
		OverlayTransition m_drawer;
		
		Type(OverlayTransition drawer) {
			m_drawer = drawer;
		}
		
		public OverlayTransition getDrawer()
		{
			return m_drawer;
		}
		
		public boolean isFadeLike() {
			// none counts as fade-like here, while flip, fly and wipe do not.
			return this == blur || this == pop || this == fade || this == bounce || this == none;
		}
		
		public boolean isBounceOrFly() {
			return this == bounce ||
					this == fly;
		}

		// The transitions whose drawers move along a direction the user picks
		public boolean isDirectional() {
			return isBounceOrFly() || this == flip || this == wipe;
		}

		/**
		 * A rich text overlay accepts every type. Blur and dim overlays accept only fade or none,
		 * so flip on a dim overlay gives false. Any other overlay type accepts fade, pop or none.
		 */
		public boolean isCompatibleWith(Overlay.Type overlayType) {
			if (overlayType == Overlay.Type.richText) {
				return true;
			}
			
			if (overlayType == Overlay.Type.blur || overlayType == Overlay.Type.dim) {
				if (this == fade || this == none)
					return true;
				else {
					return false;
				}
			}
			
			if (this == fade 
				|| this == pop
				|| this == none) {
				return true;
			}
			
			return false;
		}
		
	}
}
