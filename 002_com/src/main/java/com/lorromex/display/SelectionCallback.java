/*
 * Action that selects its stored name on the controller's event source, then asks the controls
 * panel to update.
 */
package com.lorromex.display;

class SelectionCallback implements Action {
    final PlayerControlsController owner;
    final String name;
    
    SelectionCallback(PlayerControlsController owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void invoke(ButtonItem item) {
        owner.eventSource.select(name);
        owner.controlsPanel.update();
    }
}
