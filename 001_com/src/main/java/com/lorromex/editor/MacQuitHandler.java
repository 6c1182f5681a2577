/*
 * Turns a Mac quit request into CloseManager.requestClose and returns false to veto the direct
 * quit.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.QuitCheck;

final class MacQuitHandler implements QuitCheck {
    @Override
    public boolean canQuit() {
        Logger3.info("==== Mac app asked to quit.");
        CloseManager.requestClose();
        return false;
    }
}
