package com.lorromex.common;

import java.util.List;

/**
 * Information about update that is returned by the server.
 */
public interface UpdateInfo {
    public String getVersion();
    public List getJarUrls();
    public String getFinalLine();
    public boolean isReinstall();
}
