/*
 * Point mapper that returns the same Point object it is given; the stored handle plays no part.
 */
package com.lorromex.display;

import java.awt.Point;

/*
 * <p>
 * Returns points unchanged.
 * </p>
 */
class IdentityPointMapper implements PointMapper
{

	IdentityPointMapper(ResizeRectHandle handle)
	{
		this.handle = handle;
	}

	public Point mapPoint(Point pt)
	{
		return pt;
	}

	final ResizeRectHandle handle;

	
}
