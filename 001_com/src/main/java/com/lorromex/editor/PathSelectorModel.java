/*
 * Holds the current path and the list of known paths behind a path pulldown.
 */
package com.lorromex.editor;

import java.util.List;

public interface PathSelectorModel
{
	public String getCurrentPath();

	public List getPaths();

	public void setCurrentPath(String p_currentPath);
}
