/*
 * Holder with final fields for the update that checkForUpdate builds from a server reply: the new
 * version, the jar URL strings, an optional final message line that is null when absent, and the
 * reinstall flag. The list is kept as given, not copied.
 */
package com.lorromex.common;

import java.util.List;

final class UpdateInfoImpl implements UpdateInfo {
    final String version;
    final List jarUrls;
    final String finalLine;
    final boolean reinstall;
    
    UpdateInfoImpl(String version, List jarUrls, String finalLine, boolean reinstall) {
        this.version = version;
        this.jarUrls = jarUrls;
        this.finalLine = finalLine;
        this.reinstall = reinstall;
    }
    
    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public List getJarUrls() {
        return jarUrls;
    }

    @Override
    public String getFinalLine() {
        return finalLine;
    }

    @Override
    public boolean isReinstall() {
        return reinstall;
    }
}
