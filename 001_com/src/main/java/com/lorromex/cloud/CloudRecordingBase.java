/*
 * Gives cloud recordings identity by id: any two CloudRecording objects with equal ids are equal,
 * and the hash uses only the id, so duplicates by id collapse in hash sets.
 */
package com.lorromex.cloud;

import java.util.Objects;

public abstract class CloudRecordingBase implements CloudRecording {

    @Override
    public String toString() {
        return "CloudRecording - id=" + this.getId() + " name=" + this.getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof CloudRecording)) {
            return false;
        } else {
            CloudRecording that = (CloudRecording) o;
            return Objects.equals(this.getId(), that.getId());
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getId());
    }
}
