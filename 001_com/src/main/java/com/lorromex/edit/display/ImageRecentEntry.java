/*
 * Marker subtype of RecentListDir.Entry for image entries, adding no members.
 */
package com.lorromex.edit.display;

public interface ImageRecentEntry extends RecentListDir.Entry {
}
