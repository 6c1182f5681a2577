package com.lorromex.display;

/*
 * <p>
 * Holds the background and position loaded for one key.
 * </p>
 */
class ItemResources
{

	ItemResources(LevelOverlay str, String key)
	{
		level = str;
		// Both come from the owner's background settings for the same key.
		bg = level.source.settings.loadBackground(key, true);
		pos = level.source.settings.getPosition(key);
	}

	final LevelOverlay level;
	NinePatchBorder bg;
	PositionSpec pos;


}
