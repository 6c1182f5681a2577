/*
 * Marker subtype of RecentListDir.Entry for pending entries, adding no members.
 */
package com.lorromex.edit.display;

public interface PendingRecentEntry extends RecentListDir.Entry {
}
