/*
 * Connects the play speed slider to the editor's speed. Slider values are speed times 100, and the
 * "PlaySpeed" tool item is toggled on whenever the speed differs from 1.
 */
package com.lorromex.edit;

import com.lorromex.display.ToolItem;

import java.awt.Point;

class PlaySpeedControl
	implements SliderModel {
	final EditControls owner;

	PlaySpeedControl(EditControls owner1) {
		this.owner = owner1;
	}

	@Override
	public int getValue() {
		// A speed of 1.5 reads as 150; the cast truncates toward zero, so 1.234 reads as 123.
		return (int)(100F * this.owner.editor.getSpeed());
	}

	@Override
	public void setValue(int newValue, boolean isFinished) {
		float sp = (float)newValue / 100F;
		// Values during a drag are always passed on; a finished value is passed on only when it
		// differs from the current speed.
		if (this.owner.editor.getSpeed() != sp || !isFinished) {
			this.owner.editor.setSpeed(sp, isFinished);
			ToolItem si = this.owner.itemManager.findItem("PlaySpeed");
			// A slider value of 150 gives speed 1.5 and toggles the item on; 100 gives 1 and
			// toggles it off.
			si.setToggled(sp != 1F);
		}
	}

	@Override
	public String getValueText() {
		return String.valueOf(this.owner.editor.getSpeed());
	}

	@Override
	public Point getOrigin() {
		ToolItem si = this.owner.itemManager.findItem("PlaySpeed");
		return this.owner.getItemLocation(si);
	}
}
