package com.lorromex.common;

/**
 * How the application was started, derived from the executable's name.
 */
public enum Install$LauncherType {
    /**
     * The executable name is exactly "none".
     */
    applet,
    /**
     * The executable name, or the Mac launcher path, contains "launcher".
     */
    launch,
    /**
     * Any other executable.
     */
    install
}
