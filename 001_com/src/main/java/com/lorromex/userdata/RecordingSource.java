/*
 * Supplies a set of objects, such as a location's unmarked recordings.
 */
package com.lorromex.userdata;

import java.util.Set;

public interface RecordingSource {

    Set getObjects();
}
