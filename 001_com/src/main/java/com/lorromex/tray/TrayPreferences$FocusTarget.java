package com.lorromex.tray;

/**
 * Shortcut fields that can receive focus. Each one carries the event type string returned by
 * getTrackEventType.
 */
public enum TrayPreferences$FocusTarget {
    OpenRecordings("openEditor"), 
    StartScreenRecorder("launchRecorder"), 
    OpenScreenshotSelection("takeScreenshot");
    
    String trackEventType;
    
    private TrayPreferences$FocusTarget(final String trackEventType) {
        this.trackEventType = trackEventType;
    }
    
    public String getTrackEventType() {
        return this.trackEventType;
    }
}
