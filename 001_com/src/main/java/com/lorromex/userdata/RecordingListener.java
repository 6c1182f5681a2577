/*
 * Is told after a recording's name or last-modified value changes.
 */
package com.lorromex.userdata;

public interface RecordingListener {

    void onRecordingChanged(Recording recording);

}
