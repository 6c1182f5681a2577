/*
 * The two sets from one read of the list: live recordings as CloudRecordingItem objects and the
 * keys marked removed. Both are returned as given, without copying.
 */
package com.lorromex.cloud;

import java.util.Set;

class CloudRecordingListing implements CloudIdSets {
    final Set recordings;
    final Set deletedKeys;
    final CloudRecordingManager manager;

    CloudRecordingListing(CloudRecordingManager manager, Set recordings, Set deletedKeys) {
        this.manager = manager;
        this.recordings = recordings;
        this.deletedKeys = deletedKeys;
    }

    @Override
    public Set getIds() {
        return this.recordings;
    }

    @Override
    public Set getDeletedIds() {
        return this.deletedKeys;
    }
}
