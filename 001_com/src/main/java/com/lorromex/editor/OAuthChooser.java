/*
 * Shows an account picker as HTML in a text pane. It picks a page template for no accounts, one
 * account or several, and fills in the EMAIL, SELECTED and OPTIONS placeholders from the display
 * properties. Link clicks in the pane go through ChooserLinkHandler to add, manage or remove
 * accounts. An observable registry is loaded once before the first render, and a guard may take
 * over that load or an add request. After several accounts render, the combo box is fetched on the
 * event queue and wired to onSelect.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.editor.gui.OAuthPanel;
import com.lorromex.oauth.AccountRegistry;
import com.lorromex.oauth.ObservableAccountRegistry;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.DefaultCaret;

public class OAuthChooser 
{
    private EditorDisplayProperties properties;

    /**
     * Name under which this page's text templates are looked up in the display properties.
     */
    private String pageName = "oauthchooser";
    private String accountType;
    AccountRegistry provider;
    
    private JTextPane pane;
    JComboBox accountBox;
    /**
     * Email marked selected when several accounts render. It starts as the existing value, or
     * empty, and is replaced when the add panel reports an email.
     */
    String selectedEmail;
    /**
     * Optional callback run on a selection change and after adding or removing an account; when it
     * is null, those calls are skipped.
     */
    Runnable onSelect;
    
    /**
     * Set once the registry has reported ready; after that, openAccountManager renders directly.
     */
    boolean loaded;
    
    /**
     * When set and it accepts a task, the task is left to the guard and the caller returns without
     * running it.
     */
    PublishRunnableHandler guard;

    public OAuthChooser(EditorDisplayProperties properties, JTextPane pane, String accountType, AccountRegistry provider, String existing)
    {
        this.properties = properties;
        this.pane = pane;
        this.accountType = accountType;
        this.provider = provider;
        this.selectedEmail = existing != null ? existing : "";
        
        this.pane.addHyperlinkListener(createLinkListener());
    }

    /**
     * True only when the registry holds no accounts.
     */
    public boolean canAddAccount() 
    { 
        return !provider.hasAccounts();
    }
    
    public void addAccount(PublishListener listener)
    {
        showAddAccountDialog(listener, null);
    }
    
    /**
     * Opens the add panel. Its status message goes to ChooserAccountCallback and its completion to
     * ChooserDoneTask, and both report to the same listener.
     */
    private void showAddAccountDialog(final PublishListener listener, String messageParam)
    {
        OAuthPanel panel = new OAuthPanel(properties, accountType, provider, new ChooserAccountCallback(this, listener));

        Alerts.showPanel(panel.getPanel(), new ChooserDoneTask(this, listener));
    }

    /**
     * Returns null with no accounts and the only email with one. With several, the combo box's
     * selected index is used: render builds the options in the registry's order, so the index maps
     * straight onto this list. Before the box exists, the first email is returned with a warning.
     */
    public String getSelectedEmail() 
    { 
        List<String> emails = provider.getAccounts();
        
        if (emails.isEmpty())
        {
            return null;
        }
        
        if (emails.size() == 1)
        {
            return emails.get(0);
        }

        if (accountBox != null)
        {
            return emails.get(accountBox.getSelectedIndex());
        }
        
        Logger3.warn("Failed to get select box for emails so just returning first one!!!!!");
        return emails.get(0);
    }

    /**
     * Cuts a string longer than max to max-3 characters plus "...", so the result is exactly max
     * long. For example, max 23 on a 30-character email keeps 20 characters. max must be at least
     * 3.
     */
    private String truncate(String s, int max)
    {
        if (s.length() > max)
        {
            s = s.substring(0, max-3) + "...";
        }
        
        return s;
    }
    
    private String formatEmail(String email)
    {
        // Option width is 30 on Windows and 23 elsewhere, with a non-breaking space put in front.
        String formatted = PlatformUtils.isWindows() ? truncate(email, 30) : truncate(email, 23);
        
        return "&nbsp;" + formatted + "";
    }
    
    public void openAccountManager()
    {
        // Only the first open with an observable registry shows the loading page and waits for the
        // registry. The caret is set never to update, so replacing the HTML does not move the
        // caret or scroll the pane.
        if (!loaded && (provider instanceof ObservableAccountRegistry))
        {
            DefaultCaret caret = (DefaultCaret)pane.getCaret();
            caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

            FormUtils.setHtml(pane, properties.getTextOr(pageName, "loading.html", "Loading..."));

            Runnable r = new OAuthLoadTask(this);
            
            // The guard may hold on to the task and run it later instead
            if (guard != null && guard.handle(r))
            {
                return;
            }
            
            // Without a guard, or when the guard declines, the load starts right away; rendering
            // follows once the registry is ready.
            r.run();
        }
        else
        {
            render();
        }
    }
    
    final void render()
    {
        // A null account list is treated the same as an empty one.
        List<String> emails = provider.getAccounts();
        
        if (emails == null || emails.isEmpty())
        {
            FormUtils.setHtml(pane, properties.getText(pageName, "noaccounts.html"));
        }
        else if (emails.size() == 1)
        {
            // The single-account page allows 35 characters on Windows and 27 elsewhere, wider than
            // the option list.
            String shown = truncate(emails.get(0), PlatformUtils.isWindows() ? 35 : 27);
            
            String msg = properties.getText(pageName, "oneoption.html").replace("EMAIL", shown);

            FormUtils.setHtml(pane, msg);
        }
        else
        {
            String options = "";
            int index = 0;
            
            String option = properties.getText(pageName, "multioption.option.html");

            // Each email repeats the option template, and only the one equal to selectedEmail gets
            // selected="selected".
            for (String email : emails)
            {
                options += option.replace("EMAIL", formatEmail(email))
                             .replace("SELECTED", ((selectedEmail != null) && selectedEmail.equals(email)) ? "selected=\"selected\"" : "");
                index++;
            }
            
            String msg = properties.getText(pageName, "multioption.html").replace("OPTIONS", options);
            
            FormUtils.setHtml(pane, msg);
            
            // Queued so ComboBoxInitTask runs after the HTML has been set, when it looks up the
            // rendered oauthAccount box.
            EventQueue.invokeLater(new ComboBoxInitTask(this));
        }
    }
    
    private HyperlinkListener createLinkListener()
    {
        return new ChooserLinkHandler(this);
    }
}
