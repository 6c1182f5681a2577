/*
 * Deferred call that hands the stored menu control and command to handleMenuCommand; the handler
 * queues it so the command runs after canSelectItem returns.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.MenuBarControl;

class ScriptMenuRunnable implements Runnable {
    final ScriptMenuHandler menu;
    final MenuBarControl parent;
    final String command;

    ScriptMenuRunnable(ScriptMenuHandler menu, MenuBarControl parent, String command) {
        this.menu = menu;
        this.parent = parent;
        this.command = command;
    }

    @Override
    public void run() {
        menu.handleMenuCommand(parent, command);
    }
}
