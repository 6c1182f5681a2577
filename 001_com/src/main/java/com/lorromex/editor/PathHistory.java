package com.lorromex.editor;

import java.util.List;

/**
 * Supplies paths for a history pulldown. selectPath receives the chosen one.
 */
public interface PathHistory
{
	/**
	 * @return List of possible paths to show in a history pulldown
	 */
	public List getPaths();

	public void selectPath(String p_path);
}
