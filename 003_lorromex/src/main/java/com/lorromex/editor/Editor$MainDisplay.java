package com.lorromex.editor;

/**
 * Which main view the editor shows.
 */
enum Editor$MainDisplay {
	body,
	tasks,
	publishHistory
}
