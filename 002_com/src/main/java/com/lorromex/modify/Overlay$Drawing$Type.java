package com.lorromex.modify;

/**
 * What renderDrawing draws: a border inset inside the bounds, or an arrow from points[0] to
 * points[1].
 */
public enum Overlay$Drawing$Type
{
	Square,
	Arrow,
}
