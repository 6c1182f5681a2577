package com.lorromex.modify;

/**
 * Where the host editor registers the switch that shows or hides its display while an edit
 * tool runs.
 */
public class ModifyRegistry {
    private static BooleanToggle hostBridge;

    public static void setHostBridge(BooleanToggle bridge) {
        hostBridge = bridge;
    }

    public static BooleanToggle getHostBridge() {
        return hostBridge;
    }
}
