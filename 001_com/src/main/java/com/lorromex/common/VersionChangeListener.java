/*
 * Callback run by VersionManager.writeCurrentVersion after it rewrites the version file.
 */
package com.lorromex.common;

public interface VersionChangeListener {

    public void onVersionChanged();
}
