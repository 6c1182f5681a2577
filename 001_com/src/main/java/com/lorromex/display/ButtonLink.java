/*
 * Links an owner EditButton to a target EditButton and carries two flags, selected and pressed.
 * The constructor is package-private, so only this package creates links. The owner is fixed once
 * built, while the target and both flags are public and can be changed afterwards.
 */
package com.lorromex.display;

public class ButtonLink
{
	//------------------------------------------------------------------------
	// CONSTRUCTORS
	//------------------------------------------------------------------------
	
	ButtonLink(EditButton owner, EditButton target, boolean selected, boolean pressed) {
		this.owner = owner;
		this.target = target;
		this.selected = selected;
		this.pressed = pressed;
	}
	
	//------------------------------------------------------------------------
	// PACKAGE-PRIVATE VARIABLES
	//------------------------------------------------------------------------
	
	final EditButton owner;
	
	
	//------------------------------------------------------------------------
	// PUBLIC VARIABLES
	//------------------------------------------------------------------------
	
	public EditButton target;
	public boolean selected;
	public boolean pressed;
}
