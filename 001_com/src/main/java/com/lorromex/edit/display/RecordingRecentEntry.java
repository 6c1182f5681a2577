/*
 * Marker subtype of RecentListDir.Entry for recording entries, adding no members.
 */
package com.lorromex.edit.display;

public interface RecordingRecentEntry extends RecentListDir.Entry {
}
