package com.lorromex.userdata;

/**
 * Keys stored in an object's ".id" state file.
 */
enum LocationObject$StateValue {
	id,
	type,
	trial
}
