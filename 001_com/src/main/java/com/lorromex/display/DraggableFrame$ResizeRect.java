package com.lorromex.display;

import java.util.List;

/**
 * Resize handle: its direction picks the cursor. Null entries in either list are skipped.
 */
public class DraggableFrame$ResizeRect
{
    DraggableFrame$ResizeRect$Direction direction;
	List resizeTargets;
	List moveTargets;

	public DraggableFrame$ResizeRect(DraggableFrame$ResizeRect$Direction direction, List resizeTargets, List moveTargets)
	{
		this.direction = direction;
		this.resizeTargets = resizeTargets;
		this.moveTargets = moveTargets;
	}

	
}
