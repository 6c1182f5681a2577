/*
 * Records a component registered with a ToolTipService under a name, along with a persistent flag,
 * and exposes them through getters.
 */
package com.lorromex.display;

import java.awt.Component;
import java.util.Objects;

public class DisplayRegistration {
    Component component;
    ToolTipService owner;
    String name;
    
    protected DisplayRegistration(ToolTipService owner, String name, Component component, boolean persistent) {
        // Only the owner must be non-null; a null component or name is accepted.
        Objects.requireNonNull(owner);
        this.component = component;
        this.owner = owner;
        this.name = name;
        this.persistent = persistent;
    }
    
    boolean persistent;
    
    public boolean getPersistent() {
        return persistent;
    }
    
    public ToolTipService getOwner() {
        return owner;
    }
    
    public Component getComponent() {
        return component;
    }
    
    public String getName() {
        return name;
    }
}
