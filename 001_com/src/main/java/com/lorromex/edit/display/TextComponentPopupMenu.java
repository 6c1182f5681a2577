/*
 * Shows a right-click Copy and Paste menu on a text component. Each popup trigger builds a fresh
 * JPopupMenu with translated labels and platform accelerators, shows it near the pointer and adds
 * a PopupResetListener; the field holds the latest menu and is replaced on every trigger.
 */
package com.lorromex.edit.display;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import com.lorromex.common.PlatformUtils;

class TextComponentPopupMenu extends MouseAdapter
{
    TextComponentPopupMenu(final PublishOptions a_PublishOptions, final JTextComponent a_TextComponent)
    {
        m_PublishOptions = a_PublishOptions;
        m_TextComponent = a_TextComponent;
    }

    @Override
    public void mousePressed(final MouseEvent e)
    {
        // Both press and release are checked because platforms differ in which of the two is the
        // popup trigger.
        if (e.isPopupTrigger())
            showPopup(e);
    }

    @Override
    public void mouseReleased(final MouseEvent e)
    {
        if (e.isPopupTrigger())
            showPopup(e);
    }

    private void showPopup(final MouseEvent e)
    {
        m_PopupMenu = new JPopupMenu();

        final PublishOptions publishOptions = m_PublishOptions;

        // Labels are looked up by key for the current language, with the English text also passed.
        final String copyString = publishOptions.m_Translator.translate(publishOptions.m_Language, "rightclickmenu.copy", "Copy");
        final String pasteString = publishOptions.m_Translator.translate(publishOptions.m_Language, "rightclickmenu.paste", "Paste");

        // The accelerator uses the Command key on macOS and Control elsewhere.
        final int modifierKey = (PlatformUtils.isMac()
            ? KeyEvent.META_MASK
            : KeyEvent.CTRL_MASK);

        // Copy is enabled only while text is selected; Paste is always enabled.
        m_PopupMenu.add(createMenuItem(copyString,
            m_TextComponent.getSelectedText() != null,
            KeyStroke.getKeyStroke(KeyEvent.VK_C, modifierKey), new CopyActionListener(this)));

        m_PopupMenu.addSeparator();

        m_PopupMenu.add(createMenuItem(pasteString, true,
            KeyStroke.getKeyStroke(KeyEvent.VK_V, modifierKey), new PasteActionListener(this)));

        // The menu opens 15 pixels above the click, clamped at the top edge: a click at y 40 shows
        // it at 25, one at y 10 at 0.
        m_PopupMenu.show(m_TextComponent, e.getX(), Math.max(0, e.getY() - 15));

        final PopupResetListener popupResetListener = new PopupResetListener(this);

        m_PopupMenu.addPopupMenuListener(popupResetListener);
    }

    private JMenuItem createMenuItem(final String a_Label,
                                     final boolean a_Enabled,
                                     final KeyStroke a_Accelerator,
                                     final ActionListener a_Listener)
    {
        final JMenuItem result;

        (result = new JMenuItem(a_Label)).setEnabled(a_Enabled);

        // A null accelerator leaves the item without one.
        if (a_Accelerator != null)
        {
            result.setAccelerator(a_Accelerator);
        }

        result.addActionListener(a_Listener);

        return result;
    }

    JPopupMenu m_PopupMenu;

    final JTextComponent m_TextComponent;

    final PublishOptions m_PublishOptions;
}
