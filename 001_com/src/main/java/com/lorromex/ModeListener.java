package com.lorromex;

/**
 * Shows how far a job has got (a level) and whether its controls are enabled.
 */
public interface ModeListener {
	void setLevel(int level);

	void setEnabled(boolean enabled);
}
