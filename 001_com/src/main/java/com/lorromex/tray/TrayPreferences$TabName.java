package com.lorromex.tray;

/**
 * Keys for tabTitles. The localized title, not this name, is what selects the tab.
 */
public enum TrayPreferences$TabName {
    General, 
    Shortcuts;
}
