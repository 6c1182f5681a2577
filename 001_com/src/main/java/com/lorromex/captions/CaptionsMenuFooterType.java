package com.lorromex.captions;

/**
 * canceladdnew is the footer on the add-new form, startaddnew on the track list.
 */
enum CaptionsMenuFooterType {
	startaddnew, canceladdnew;
}
