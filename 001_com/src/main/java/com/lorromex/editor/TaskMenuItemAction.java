/*
 * Runs one entry of a task's status menu. Unless a stop is pending, it selects the entry's action
 * on that menu. If the menu is a ClosableEditorTask that reports itself closable, it then calls
 * activate on the shared done button.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.display.MenuEntry;

final class TaskMenuItemAction implements ActivationListener
{
    final PathHistory menu;
    final MenuEntry entry;

    TaskMenuItemAction(PathHistory menu, MenuEntry entry)
    {
        this.menu = menu;
        this.entry = entry;
    }

    @Override
    public void onActivate(EditButton editButton)
    {
        if (PublishingDisplay.stopRequested)
        {
            return;
        }

        menu.selectPath(entry.getAction());

        if (menu instanceof ClosableEditorTask && ((ClosableEditorTask)menu).isClosable())
        {
            PublishingDisplay.doneButton.activate();
        }
    }
}
