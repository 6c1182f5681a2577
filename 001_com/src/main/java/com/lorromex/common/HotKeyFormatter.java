package com.lorromex.common;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;

/**
 * Hot keys are stored as "SHIFT-CTRL-ALT-A" (modifiers in that order, then the key) and shown
 * as "Shift+Ctrl+Alt+A", or with the Mac's symbols there.
 */
public class HotKeyFormatter
{
	private static final String[] MODIFIERS = { "SHIFT", "CTRL", "ALT" };
	private static final String[] NAMES = { "Shift", "Ctrl", "Alt" };
	private static final String[] MAC_SYMBOLS = { "\u21e7", "\u2318", "\u2325" };
	private static final Pattern STORED = Pattern.compile("\\b(?:(?:SHIFT|CTRL|ALT)-)+[A-Z0-9]+\\b");

	/** "SHIFT-CTRL-A" as shown to the user; null or "" stays as it is. */
	public static String toDisplayText(String stored)
	{
		if (stored == null || stored.isEmpty())
			return stored;
		StringBuilder sb = new StringBuilder();
		for (String part : stored.split("-"))
		{
			int m = indexOf(part);
			if (PlatformUtils.isMac())
				sb.append(m == -1 ? part : MAC_SYMBOLS[m]);
			else
			{
				if (sb.length() > 0)
					sb.append('+');
				sb.append(m == -1 ? part : NAMES[m]);
			}
		}
		return sb.toString();
	}

	private static int indexOf(String modifier)
	{
		for (int i = 0; i < MODIFIERS.length; i++)
			if (MODIFIERS[i].equalsIgnoreCase(modifier))
				return i;
		return -1;
	}

	/** Shown text (either form, or the stored one) back to "SHIFT-CTRL-ALT-A". */
	public static String fromDisplayText(String text)
	{
		if (text == null)
			return "";
		String t = text.trim();
		boolean[] has = new boolean[MODIFIERS.length];
		for (int i = 0; i < MODIFIERS.length; i++)
			if (t.contains(MAC_SYMBOLS[i]))
			{
				has[i] = true;
				t = t.replace(MAC_SYMBOLS[i], "");
			}
		String key = "";
		for (String part : t.split("[+\\-]"))
		{
			part = part.trim();
			if (part.isEmpty())
				continue;
			int m = indexOf(part);
			if (m != -1)
				has[m] = true;
			else
				key = part.toUpperCase();
		}
		List<String> parts = new ArrayList<String>();
		for (int i = 0; i < MODIFIERS.length; i++)
			if (has[i])
				parts.add(MODIFIERS[i]);
		if (!key.isEmpty())
			parts.add(key);
		return String.join("-", parts);
	}

	public static String normalize(String text) { return fromDisplayText(text); }

	/** Every stored hot key in text (e.g. "press CTRL-C") shown as the user sees it. */
	public static String format(String text)
	{
		if (text == null)
			return null;
		Matcher m = STORED.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(toDisplayText(m.group())));
		m.appendTail(sb);
		return sb.toString();
	}

	/** The stored form of a key press, or null for a lone modifier. */
	static String fromKeyEvent(KeyEvent e)
	{
		int code = e.getKeyCode();
		if (code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT || code == KeyEvent.VK_META
				|| code == KeyEvent.VK_UNDEFINED)
			return null;
		List<String> parts = new ArrayList<String>();
		if (e.isShiftDown())
			parts.add("SHIFT");
		if (e.isControlDown() || e.isMetaDown())
			parts.add("CTRL");
		if (e.isAltDown())
			parts.add("ALT");
		parts.add(KeyEvent.getKeyText(code).toUpperCase().replace(' ', '_'));
		return String.join("-", parts);
	}

	/** The field shows the key pressed in it, with its modifiers, in place of typed text. */
	public static void attachTo(JTextField field)
	{
		installHotkeyCapture(field, false, null);
	}

	/**
	 * As attachTo; with onChange the stored form of each new hot key goes to it. With
	 * clearOnBackspace, Backspace or Delete alone empties the field.
	 */
	public static void installHotkeyCapture(final JTextField field, final boolean clearOnBackspace, final ActionCallback onChange)
	{
		field.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				e.consume();
				String stored;
				if (clearOnBackspace && e.getModifiersEx() == 0
						&& (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE))
					stored = "";
				else
					stored = fromKeyEvent(e);
				if (stored == null)
					return;
				field.setText(toDisplayText(stored));
				if (onChange != null)
					onChange.apply(stored);
			}

			@Override
			public void keyTyped(KeyEvent e)
			{
				e.consume();
			}
		});
	}
}
