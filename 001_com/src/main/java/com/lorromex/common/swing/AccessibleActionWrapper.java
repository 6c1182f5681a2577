/*
 * Extends the accessible actions of the eye dropper's content button by appending seven fixed
 * actions after those of the wrapped AccessibleAction. Indices below the delegate's count pass
 * straight through. Higher indices map to cancel, four moves and two zoom steps, each of which
 * runs the matching Action from the button's dropper. The offset is recomputed on every call, so
 * the extra indices shift whenever the delegate's count changes.
 */
package com.lorromex.common.swing;

import java.awt.event.ActionEvent;

import javax.accessibility.AccessibleAction;

class AccessibleActionWrapper implements AccessibleAction {
                
    AccessibleActionWrapper (JEyeDropper.ContentButton button, AccessibleAction delegate) {     
                    this.button=button;
                    this.delegate = delegate;
                }

    @Override
    public int getAccessibleActionCount () {
                    // The seven extra entries match the seven cases of both switches below, so
                    // adding an action means changing all three places.
                    return delegate.getAccessibleActionCount () + 7;
                }

    @Override
    public String getAccessibleActionDescription (int i) {
                    if (i < delegate.getAccessibleActionCount ()) {
                        return delegate.getAccessibleActionDescription (i);
                    }
                    
                    // Offsets past the delegate's actions: with one delegate action, index 1 is
                    // "Cancel" and index 7 is "Zoom out", while index 8 falls through to null.
                    switch (i - delegate.getAccessibleActionCount ()) {
                        case 0: return "Cancel";
                        case 1: return "Move left";
                        case 2: return "Move up";
                        case 3: return "Move right";
                        case 4: return "Move down";
                        case 5: return "Zoom in";
                        case 6: return "Zoom out";
                    }

                    return null;
                }

    @Override
    public boolean doAccessibleAction (int i) {
                    if (i < delegate.getAccessibleActionCount ()) {
                        return delegate.doAccessibleAction (i);
                    }
                    
                    // The event has the button as its source, the action index as its id and the
                    // description as its command string.
                    ActionEvent event = new ActionEvent (button, i, getAccessibleActionDescription (i));
                    switch (i - delegate.getAccessibleActionCount ()) {
                        case 0:
                            button.dropper.getCancelAction().actionPerformed (event);
                            return true;
                        case 1:
                            button.dropper.getMoveLeftAction().actionPerformed (event);
                            return true;
                        case 2:
                            button.dropper.getMoveUpAction().actionPerformed (event);
                            return true;
                        case 3:
                            button.dropper.getMoveRightAction().actionPerformed (event);
                            return true;
                        case 4:
                            button.dropper.getMoveDownAction().actionPerformed (event);
                            return true;
                        case 5:
                            button.dropper.getZoomInAction().actionPerformed (event);
                            return true;
                        case 6:
                            button.dropper.getZoomOutAction().actionPerformed (event);
                            return true;
                    }
                    // Indices past the seven extra actions do nothing and report failure.
                    return false;
        }
    
    final JEyeDropper.ContentButton button;
    AccessibleAction delegate;
}
