package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MenuViewCallback;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.edit.display.ScrollableButtonPanel;
import com.lorromex.userdata.LocationObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Builds the undelete submenu when the matching entry is opened. The list starts with an
 * undelete-all button and a delimiter, followed by one button per recording whose marker is
 * deleted or deletedqueued. Every button shares one deletedList, which the click listeners shrink
 * or read.
 */
final class UndeleteSubmenuProvider implements MenuViewCallback
{
	final EditorDisplayProperties properties;
	final String prefix;
	final MenuBarControl control;

	/**
	 * Set by attachTo and used by UndeleteEntryRunnable to repack after a button is removed.
	 */
	FloatingWindow window;

	UndeleteSubmenuProvider(EditorDisplayProperties p_properties, String p_prefix, MenuBarControl p_control)
	{
		properties = p_properties;
		prefix = p_prefix;
		control = p_control;
	}

	@Override
	public void attachTo(FloatingWindow p_floater)
	{
		window = p_floater;
	}

	@Override
	public void detach()
	{
	}

	@Override
	public JComponent createView(MenuEntry p_entry)
	{
		// Only the entry with action "submenu-undodeletes" gets a view; any other returns null.
		if(p_entry.getAction().equals("submenu-undodeletes"))
		{
			ScrollableButtonPanel panel = new ScrollableButtonPanel();

			// A new list is made for each view, so entries are gathered again every time the
			// submenu opens.
			List deletedList = new ArrayList();

			EditButton all = new EditButton(properties, prefix + ".librarytop.undelete.entry.all",
					new UndeleteAllClickListener(this, deletedList));
			panel.addComponent(all);
			// Created without a listener, this button only separates undelete-all from the single
			// entries.
			EditButton delimiter = new EditButton(properties, prefix + ".librarytop.undelete.entry.all.delimiter");
			panel.addComponent(delimiter);

			Set locations = Editor.getCurrentLocationStore().getObjectsOfType(Editor.getRecordingType());

			for(Iterator it = locations.iterator(); it.hasNext();)
			{
				LocationObject lo = (LocationObject) it.next();
				LocationObject.Marker m = lo.getMarker();
				// Recordings with any other marker are skipped.
				if(m != LocationObject.Marker.deleted && m != LocationObject.Marker.deletedqueued)
					continue;

				deletedList.add(lo);

				EditButton b = new EditButton(properties, lo.getThumbnail(), prefix + ".librarytop.undelete.entry",
						lo.getFileNameFromDir(), new UndeleteEntryClickListener(this, deletedList, lo, panel));
				panel.addComponent(b);
			}

			JPanel contentPanel = panel.getPanel();
			// Padding is added around the scroll panel, and the padded panel is returned as the
			// view.
			contentPanel = FormUtils.addPadding(contentPanel, 15, 5, 15, 15);
			return contentPanel;
		}
		return null;
	}

}
