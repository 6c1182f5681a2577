package com.lorromex.common;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * A file chooser that, when saving over a file that exists (with the one extension added as the
 * caller adds it), asks before replacing it.
 */
@SuppressWarnings("serial")
class ExtensionFileChooser extends JFileChooser
{
	private final String[] extensions;

	ExtensionFileChooser(String[] extensions)
	{
		this.extensions = extensions;
	}

	@Override
	public void approveSelection()
	{
		File f = getSelectedFile();
		if (getDialogType() == SAVE_DIALOG && f != null)
		{
			if (extensions.length == 1 && !f.getName().toLowerCase().endsWith(extensions[0].toLowerCase()))
				f = new File(f.getPath() + "." + extensions[0]);
			if (f.exists())
			{
				int answer = JOptionPane.showConfirmDialog(this, f.getName() + " already exists. Replace it?", getDialogTitle(),
						JOptionPane.YES_NO_OPTION);
				if (answer != JOptionPane.YES_OPTION)
					return;
			}
		}
		super.approveSelection();
	}
}
