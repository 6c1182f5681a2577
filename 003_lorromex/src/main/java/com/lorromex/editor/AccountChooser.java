/*
 * Shows the user's OAuth accounts in an HTML pane and tracks which one is chosen. refreshOptions
 * fills the pane from skin templates: a page for no accounts, a page for a single account, or a
 * page of drop-down options, after which an OAuthAccountBinder is queued on the event thread. The
 * link listener attached in the constructor sends the pane's links to OAuthLinkListener, which
 * calls back into showChooser, refreshOptions and getSelectedEmail. getSelectedEmail reads the
 * choice from the account list, using accountBox's index only when there are several accounts and
 * the box is set.
 */
package com.lorromex.editor;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;

import com.lorromex.common.HtmlPanes;
import com.lorromex.common.Logger;
import com.lorromex.common.Platform;
import com.lorromex.editor.gui.OAuthPanel;
import com.lorromex.oauth.AccountManager;

public class AccountChooser {
    private EditorDisplayProperties properties;
    /**
     * Section name under which every template of this chooser is looked up in the display
     * properties.
     */
    private String chooserId = "oauthchooser";
    private String title;
    AccountManager accounts;
    JTextPane pane;
    JComboBox accountBox;
    /**
     * Never null after construction; an empty string means no account is preselected.
     */
    String selectedEmail;
    Runnable onSelected;
    /**
     * Optional; when set, OAuthLinkListener asks it before opening the add-account panel.
     */
    RunnableHandler addNewGate;

    public AccountChooser(EditorDisplayProperties windows, JTextPane pane, String title, AccountManager accounts, String selectedEmail) {
        this.properties = windows;
        this.pane = pane;
        this.title = title;
        this.accounts = accounts;
        this.selectedEmail = selectedEmail!=null?selectedEmail:"";
        this.pane.addHyperlinkListener(createLinkListener());
    }

    public void setAddNewGate(RunnableHandler addNewGate) {
        this.addNewGate = addNewGate;
    }

    public boolean hasAccounts() {
        return !accounts.getAccountNames().isEmpty();
    }
    public void showChooser(ResultCallback callback) {
        showChooser(callback,null);
    }
    private void showChooser(ResultCallback callback, String siteId) {
        // The NameSelectionListener carries the panel's result to the callback; the siteId
        // argument is not passed on.
        OAuthPanel panel = new OAuthPanel(properties,title, accounts,new NameSelectionListener(this,callback));
        DialogHost.showPanel(panel.getPanel());
    }

    public void setOnSelected(Runnable action) {
        onSelected = action;
        // Without a drop-down only the action is stored here.
        if (accountBox == null)
            return;
        // A RunActionListener is added on every call, so calling this twice attaches two listeners
        // to the box.
        accountBox.addActionListener(new RunActionListener(this));
    }

    public String getSelectedEmail() {

        List names = accounts.getAccountNames();
        if (names.isEmpty())
           return null;

        // If we only have one then don't bother looking at the dropdown.
        if (names.size() == 1) {
            return (String)names.get(0);
        }
        if (accountBox != null) {
            // The drop-down index is used directly as an index into the account list, so the
            // options must stay in the order getAccountNames returns.
            return (String)names.get(accountBox.getSelectedIndex());
        } else {
            Logger.warn("Failed to get select box for emails so just returning first one!!!!!");
            return (String)names.get(0);
        }
    }

    private String truncateEmail(String email, int max) {
        // Example: a 40-character address with max 30 becomes its first 27 characters plus three
        // dots, 30 in all; max must be at least 3.
        if (email.length() > max)
            email = email.substring(0, max-3) + "...";
        return email;
    }
    private String formatEmailOption(String email) {
        // Windows gets a wider limit, 30 characters against 23 elsewhere; the leading &nbsp; pads
        // the option text.
        email = truncateEmail(email,Platform.isWindows()?30:23);
        return "&nbsp;" + email + "";
    }

    public void refreshOptions() {
        List siteNames = accounts.getAccountNames();
        if (siteNames == null || siteNames.isEmpty()) {
            HtmlPanes.setHtml(pane, properties.getRequiredString(chooserId,"noaccounts.html"));
            return;
        }

        // If we have more than one site then show a select box.
        if (siteNames.size() == 1) {
            int len = Platform.isWindows()?35:27;
            // The single account replaces the EMAIL placeholder, truncated to 35 characters on
            // Windows and 27 elsewhere.
            HtmlPanes.setHtml(pane,properties.getRequiredString(chooserId,"oneoption.html").replace("EMAIL",truncateEmail((String)siteNames.get(0),len)));
            return;
        }
        String options = "";
        int i=0;
        String oTmpl = properties.getRequiredString(chooserId,"multioption.option.html");
        for (String name : (List<String>) siteNames) {
            String opt = oTmpl.replace("EMAIL",formatEmailOption(name));
            // Only the option equal to selectedEmail gets selected="selected"; with the empty
            // default no option is marked.
            opt = opt.replace("SELECTED",selectedEmail!=null&&selectedEmail.equals(name)?"selected=\"selected\"":"");
            options+=opt;
            i++;
        }
        HtmlPanes.setHtml(pane,properties.getRequiredString(chooserId,"multioption.html").replace("OPTIONS",options));
        // Queued on the event thread, so it runs after this call has set the new HTML.
        EventQueue.invokeLater(new OAuthAccountBinder(this));
    }

    private HyperlinkListener createLinkListener() {
        return new OAuthLinkListener(this);
    }


}
