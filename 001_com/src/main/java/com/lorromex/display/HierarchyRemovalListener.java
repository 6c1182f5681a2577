/*
 * Hides the owner's tooltip for a registration once that registration's component stops showing.
 */
package com.lorromex.display;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class HierarchyRemovalListener implements HierarchyListener {
    DisplayRegistration registration;
    HierarchyRemovalListener(DisplayRegistration registration) {
        this.registration = registration;
    }
    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        if (!e.getComponent().isShowing()) {
            registration.getOwner().hideIfCurrent(registration);
            // Removing itself means the hide runs at most once for each registration.
            e.getComponent().removeHierarchyListener(this);
        }
    }
}
