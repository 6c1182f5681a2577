/*
 * Lets the user pick one account from an AccountStore by writing HTML into a JTextPane. render
 * chooses one of three templates, by whether the store holds zero, one or several accounts, and
 * fills in its placeholders. Link clicks in the pane go to an OAuthChooserListener registered in
 * the constructor. showChooser opens an OAuthPanel dialog instead. getSelectedAccount reads the
 * combo box that render's queued OAuthAccountComboLoader works with.
 */
package com.lorromex.editor;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;

import com.lorromex.upload.AccountStore;
import com.lorromex.common.HtmlUtils;
import com.lorromex.common.Platform;
import com.lorromex.editor.gui.OAuthPanel;

public class AccountChooser
{
	private EditorDisplaySettings displayProps;
	private String chooserKey = "oauthchooser";
	private String title;
	AccountStore accounts;
	private JTextPane pane;
	JComboBox accountSelector;
	String selectedAccount;

	public AccountChooser(EditorDisplaySettings displayProps, JTextPane pane, String title, AccountStore
			accounts, String selectedAccount)
	{
		this.displayProps = displayProps;
		this.pane = pane;
		this.title = title;
		this.accounts = accounts;
		// A null selection becomes an empty string, so render can call equals on it.
		this.selectedAccount = selectedAccount != null ? selectedAccount : "";

		// Each new chooser adds one more listener to the pane it is given.
		this.pane.addHyperlinkListener(createLinkListener());
	}

	public boolean hasAccounts()
	{
		return !accounts.getAccounts().isEmpty();
	}

	public void showChooser(BooleanResultListener l)
	{
		showDialog(l, null);
	}

	private void showDialog(BooleanResultListener l, String prefEmail)
	{
		OAuthPanel panel = new OAuthPanel(displayProps, title, accounts, new FileChooserCallback(this, l));
		EditorController.showPanelDialog(panel.getPanel());
	}

	public String getSelectedAccount()
	{
		// With one account, that account is returned without a selector; with several, the combo
		// box index must be valid for the list.
		List<String> accs = accounts.getAccounts();
		if (accs.isEmpty())
			return null;
		if (accs.size() == 1)
			return accs.get(0);
		if (accountSelector != null)
			return accs.get(accountSelector.getSelectedIndex());
		// accountSelector is never assigned in this class, so with several accounts this throws
		// until other code sets it.
		throw new RuntimeException("No radio button was selected!!!");
	}

	/**
	 * Keeps the result at maxLength characters, ellipsis included: a 40-character value with a
	 * limit of 30 becomes its first 27 characters plus "...".
	 */
	private String truncate(String value, int maxLength)
	{
		if (value.length() > maxLength)
			value = value.substring(0, maxLength - 3) + "...";
		return value;
	}

	private String formatAccount(String option)
	{
		// Platforms that allow long labels get 30 characters, the others 23.
		option = truncate(option, Platform.allowsLongLabels() ? 30 : 23);
		return "&nbsp;" + option + "";
	}

	public void render()
	{
		List<String> options = accounts.getAccounts();

		String ret;

		if (null == options || options.isEmpty())
		{
			ret = displayProps.getRequiredValue(chooserKey, "noaccounts.html");

			HtmlUtils.setHtml(pane, ret);
			return;
		}

		if (options.size() == 1)
		{
			ret = displayProps.getRequiredValue(chooserKey, "oneoption.html");

			// A single account gets a slightly longer limit (35 or 27), since no option markup
			// surrounds it.
			HtmlUtils.setHtml(pane, ret.replace("EMAIL", truncate(options.get(0), Platform.allowsLongLabels() ? 35 : 27)));
			return;
		}

		int index = 0;
		ret = "";
		String html = displayProps.getRequiredValue(chooserKey, "multioption.option.html");
		for (String option : options)
		{
			// Each option row fills EMAIL with the truncated account and SELECTED with a selected
			// attribute only for the account equal to selectedAccount.
			String tmp = html.replace("EMAIL", formatAccount(option));
			tmp = tmp.replace("SELECTED", (selectedAccount != null && selectedAccount.equals(option)) ? "selected=\"selected\"" : "");

			ret += tmp;
			index++;
		}

		// The joined rows replace OPTIONS in the outer multi-option template.
		ret = displayProps.getRequiredValue(chooserKey, "multioption.html").replace("OPTIONS", ret);
		HtmlUtils.setHtml(pane, ret);

		// Queued on the event thread so it runs after the new HTML has been set on the pane.
		EventQueue.invokeLater(new OAuthAccountComboLoader(this));
	}

	private HyperlinkListener createLinkListener()
	{
		return new OAuthChooserListener(this);
	}
}
