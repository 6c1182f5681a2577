/*
 * Pairs a section's required background border with its position, both read from the indicator
 * owner's settings at construction; a missing background throws.
 */
package com.lorromex.display;

class PositionedImage {

	NinePatchBorder image;
	PositionSpec position;

	final MicLevelIndicator owner;

	PositionedImage(MicLevelIndicator indicator, String section) {
		owner = indicator;
		image = indicator.owner.settings.loadBackground(section,true);
		position = indicator.owner.settings.getPosition(section);
	}
}
