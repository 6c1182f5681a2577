package com.lorromex.editor;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.userdata.Recording;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The bar above the recordings library: the back button, the search field, the counts of
 * recordings and running tasks, and the state of selecting and dragging.
 */
public class LibraryPanel
{
    final EditorDisplayProperties properties;
    final JPanel panel = new JPanel(new BorderLayout());
    final JButton backButton = new JButton();
    final FormUtils.JTextFieldWithPlaceHolder searchField = new FormUtils.JTextFieldWithPlaceHolder(null);
    final EditButton clearButton;
    final JLabel countLabel = new JLabel();
    final JLabel taskLabel = new JLabel();
    final JPanel actions = new JPanel(new com.lorromex.common.WrapLayout(FlowLayout.RIGHT, 5, 0));
    final JToggleButton selectButton = new JToggleButton();
    final ConditionalRunAction deleteAction = new ConditionalRunAction(
            new DeleteQueueTask(new DeleteButtonListener(() -> Editor.cancelSelection(true))));
    final EditButton deleteButton;
    boolean selectMode = false;
    boolean dragEnabled = true;
    boolean loading = false;

    LibraryPanel(EditorDisplayProperties properties)
    {
        this.properties = properties;
        backButton.setText(properties.getTextOr("editor.librarytop", "back", "<"));
        backButton.addActionListener(new BackAction());
        // The search filters the library as it is typed; its clear button, on while it holds
        // words, empties it.
        searchField.setColumns(20);
        clearButton = new EditButton(properties, "editor.librarytop.clearsearch", new ClearSearchAction(searchField));
        clearButton.setEnabled(false);
        searchField.getDocument().addDocumentListener(new SearchFieldListener(clearButton, searchField));
        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        left.add(backButton);
        left.add(searchField);
        left.add(clearButton);
        left.add(countLabel);
        // The locations the library lists, the ones copied or moved to among them; the library
        // opens the chosen one once its menu has closed.
        left.add(EditorPathSelector.createPathSelector(properties, "editor.librarytop.location", "location", true,
                new LocationSelectionStore(path -> EventQueue.invokeLater(() -> new LocationNameCallback().onResult(path)))));
        actions.add(taskLabel);
        // The actions on several recordings: Select (or a first click on Delete) starts choosing
        // them, Delete, Copy, Move and the Export folders act on the chosen ones; Undelete lists
        // the deleted ones and Import adds a recording or video file.
        deleteButton = new EditButton(properties, "editor.librarytop.delete", deleteAction);
        selectButton.setText(properties.getTextOr("editor.librarytop", "select", "Select"));
        selectButton.addActionListener(e -> {
            if (selectButton.isSelected())
                new ConditionalRunTask(deleteAction, deleteButton).run();
            else
                Editor.cancelSelection(true);
        });
        Editor.selectMultipleButton = selectButton;
        MenuBarControl exportMenu = EditorPathSelector.createPathSelector(properties, "editor.librarytop.export", "export", true,
                new ExportPathStore(() -> Editor.cancelSelection(true)));
        MenuBarControl undeleteMenu = new MenuBarControl(properties, "editor.librarytop.undelete", "undelete", new DefaultMenuBarListener());
        UndeleteMenus.attachUndeleteMenu(properties, "editor", undeleteMenu);
        // Copy and Move take the chosen ones to a location (a copy may go to this one); Sort orders
        // the library by what its menu offers, and the order button turns that order round.
        MenuBarControl copyMenu = EditorPathSelector.createPathSelector(properties, "editor.librarytop.copy", "copy", true,
                new LocationSelectionStore(path -> EventQueue.invokeLater(new CopyToQueueTask(new EditorItem("copy"), (String) path))));
        MenuBarControl moveMenu = EditorPathSelector.createPathSelector(properties, "editor.librarytop.move", "move", false,
                new LocationSelectionStore(new MoveTargetCallback(() -> Editor.cancelSelection(true))));
        Editor.sortOrderButton = new EditButton(properties, "editor.librarytop.sortorder", new SortOrderToggleAction()).setToggleable(true)
                .setSelected(Editor.getSortOrderType() == Editor.SortOrderType.descending);
        actions.add(new MenuBarControl(properties, "editor.librarytop.sort", "sort", new SortTypeMenuHandler()));
        actions.add(Editor.sortOrderButton);
        actions.add(selectButton);
        actions.add(deleteButton);
        actions.add(copyMenu);
        actions.add(moveMenu);
        actions.add(exportMenu);
        actions.add(undeleteMenu);
        actions.add(new EditButton(properties, "editor.librarytop.import", b -> EventQueue.invokeLater(new ImportRecordingsTask())));
        if (Editor.isBackupEnabled())
        {
            // With the cloud backup: the Auto backup menu, and backing up or removing from the
            // backup the chosen recordings.
            MenuBarControl autoBackupMenu = new MenuBarControl(properties, "editor.librarytop.autobackup", "autobackup", new AutoBackupMenuEntry());
            autoBackupMenu.setTypeForMenu(Editor.getAutoBackupMenuState());
            actions.add(autoBackupMenu);
            actions.add(new EditButton(properties, "editor.librarytop.backup", b -> new MultiLocationActionRunner("add",
                    () -> Editor.cancelSelection(true), lo -> Editor.getSyncManager().addToBackup((Recording) lo)).run()));
            actions.add(new EditButton(properties, "editor.librarytop.removebackup", b -> new MultiLocationActionRunner("remove",
                    () -> Editor.cancelSelection(true), lo -> Editor.getSyncManager().removeFromBackup((Recording) lo)).run()));
        }
        panel.add(left, BorderLayout.WEST);
        // The actions take the room the left part leaves, in as many rows as that width needs.
        panel.add(actions, BorderLayout.CENTER);
        actions.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent e)
            {
                EventQueue.invokeLater(panel::revalidate);
            }
        });
    }

    public JComponent getComponent()
    {
        return panel;
    }

    public void setSearchEnabled(boolean enabled)
    {
        searchField.setEnabled(enabled);
    }

    public void setBackEnabled(boolean enabled)
    {
        backButton.setEnabled(enabled);
    }

    public void setActionsEnabled(boolean enabled)
    {
        actions.setVisible(enabled);
    }

    public void setSelectMode(boolean selectMode)
    {
        this.selectMode = selectMode;
        deleteButton.setTabbed(selectMode);
    }

    public boolean isSelectMode()
    {
        return selectMode;
    }

    public void setDragEnabled(boolean enabled)
    {
        this.dragEnabled = enabled;
    }

    public boolean isDragEnabled()
    {
        return dragEnabled;
    }

    public void setLoading(boolean loading)
    {
        this.loading = loading;
        countLabel.setEnabled(!loading);
    }

    public void cancelSelection(boolean refresh)
    {
        Editor.cancelSelection(refresh);
    }

    /** Reloads the library's list; a clear also empties the search. */
    public void reload(boolean clear)
    {
        if (clear)
        {
            setSearchText("");
        }
        refresh(true);
    }

    public void refresh(boolean all)
    {
        setLoading(true);
        if (Editor.libraryListener != null)
        {
            Editor.libraryListener.refresh(!all, new Editor.LibraryLoaded());
        }
        else
        {
            setLoading(false);
        }
    }

    public String getSearchText()
    {
        return searchField.getText().trim();
    }

    public void setSearchText(String text)
    {
        searchField.setText(text);
    }

    public void focusSearch()
    {
        searchField.requestFocusInWindow();
    }

    public void setCount(int count)
    {
        countLabel.setText(properties.getTextOr("editor.librarytop", "count", "", com.lorromex.common.FormUtils.params("COUNT", String.valueOf(count))));
    }

    public void setTaskCount(int count)
    {
        taskLabel.setText(count == 0 ? "" : properties.getTextOr("editor.librarytop", "tasks", "", com.lorromex.common.FormUtils.params("COUNT", String.valueOf(count))));
    }

    static final class BackAction implements java.awt.event.ActionListener
    {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            Editor.goBack();
        }
    }
}
