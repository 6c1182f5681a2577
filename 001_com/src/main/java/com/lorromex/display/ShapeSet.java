/*
 * Mutable holder of four button shapes; note that the constructor takes outer before inner.
 */
package com.lorromex.display;

import java.awt.Shape;

public class ShapeSet {
	
	public Shape inner;
	public Shape outer;
	public Shape focus;
	public Shape pressed;
	
	public ShapeSet(Shape outer, Shape inner, Shape focus, Shape pressed){
		this.outer = outer;
		this.inner = inner;
		this.focus = focus;
		this.pressed = pressed;
	}
}
