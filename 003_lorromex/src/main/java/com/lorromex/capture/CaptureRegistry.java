package com.lorromex.capture;

/**
 * Where the editor hands the capture side the factory of the tasks it runs for the capture applet
 * (SOM import and export), so this package needs no editor class.
 */
public final class CaptureRegistry {
    private static Object taskFactory;

    private CaptureRegistry() {
    }

    public static synchronized void setTaskFactory(Object factory) {
        taskFactory = factory;
    }
}
