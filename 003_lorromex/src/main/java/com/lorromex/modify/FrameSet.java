package com.lorromex.modify;

/**
 * The frames of a recording, named by the path its files share.
 */
class FrameSet {
	String path;
}
