/*
 * Shows a sign-in flow as HTML pages in a fixed-size text pane, each page loaded from the editor's
 * text resources by account id and state name. Events named with the oauth: prefix go to a
 * listener bound to this panel that starts, finishes, cancels or relaunches the sign-in. Every
 * ending goes through close, which stops the sign-in thread, aborts the session, completes the
 * flow callback and then hands the result token to the frame.
 */
package com.lorromex.editor.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.lorromex.common.HtmlPanes;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EventRouterRegistry;
import com.lorromex.capture.session.CompletionCallback;
import com.lorromex.oauth.AccountManager;
import com.lorromex.oauth.AccountRegistry;
import com.lorromex.oauth.AuthAbortable;

public class OAuthPanel
{
	private JTextPane textPane;
	private JPanel panel;
	EditorDisplayProperties editor;
	String accountId;
	AccountManager authListener;
	private TextHandler frame;
	String state;
	AuthAbortable session;
	Thread oauthThread;
	AccountRegistry authenticator;
	CompletionCallback flow;

	private void buildUi()
	{
		this.panel = new JPanel();
		// One cell with 10-pixel insets; minimum, maximum and preferred size are all 300 by 200,
		// which fixes the panel's size.
		this.panel.setLayout(new GridLayoutManager(1, 1, new Insets(10, 10, 10, 10), -1, -1));
		this.panel.setMaximumSize(new Dimension(300, 200));
		this.panel.setMinimumSize(new Dimension(300, 200));
		this.panel.setPreferredSize(new Dimension(300, 200));
		this.panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(-16777216)), null));
		this.textPane = new JTextPane();
		this.textPane.setOpaque(false);
		this.panel.add(this.textPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
	}

	public OAuthPanel(EditorDisplayProperties settings, String account, AccountManager authListener, TextHandler frame)
	{
		buildUi();
		this.editor = settings;
		this.accountId = account;
		this.authListener = authListener;
		// authenticator is set only when the same object is also an AccountRegistry; otherwise it
		// stays null.
		if (authListener instanceof AccountRegistry)
			this.authenticator = (AccountRegistry) authListener;
		this.frame = frame;
		this.textPane.addHyperlinkListener(new OAuthCancelListener(this));
		EventRouterRegistry.register("oauth:", new OAuthListener(this));
		showState("start");
	}

	/**
	 * Teardown runs in a fixed order: thread stopped, session aborted, flow completed, and only
	 * then the token, null on cancel, goes to the frame. Each field is cleared after use, so a
	 * second close skips those steps but still tells the frame.
	 */
	final void close(String token)
	{
		if (this.oauthThread != null)
		{
			ThreadUtils.stopThread(this.oauthThread, this.oauthThread.getName(), true);
			this.oauthThread = null;
		}
		if (this.session != null)
		{
			this.session.abort();
			this.session = null;
		}
		if (this.flow != null)
		{
			this.flow.onComplete();
			this.flow = null;
		}
		this.frame.handleText(token);
	}

	final void showState(String state)
	{
		showHtml(state, null, null);
	}

	final void showHtml(String state, String key, String value)
	{
		// The page is the resource named state plus .html under authaccount. plus the account id,
		// wrapped in a 210-pixel div; e.g. state waiting reads waiting.html. When key is given,
		// every occurrence of it is replaced by value.
		String html = "<div style=\"width:210px;\">" + this.editor.getText("authaccount." + this.accountId, state + ".html") + "</div>";
		if (key != null)
			html = html.replace(key, value);
		// The sign-in's outcome comes on the local server's thread: the page is set on the event thread.
		final String page = html;
		EventQueue.invokeLater(() -> HtmlPanes.setHtml(this.textPane, page));
	}

	/**
	 * Shows a page of the sign-in. The page's own "oauth:" actions (submits routed to OAuthListener)
	 * do what next stands for: relaunch, start again or finish.
	 */
	final void showPage(String state, Runnable next)
	{
		showState(state);
	}

	final void renderPage(String state, String key, String value, Runnable next)
	{
		showHtml(state, key, value);
	}

	/** The address the browser goes to after the sign-in, by outcome (error, denied, unverified, accepted). */
	final String buildRedirectUrl(String outcome)
	{
		return this.editor.getValue("authaccount." + this.accountId, "redirectUrl." + outcome);
	}

	final void startOAuth()
	{
		// Goes through a fresh listener so a start from code gets the same running-thread guard
		// and init page as a routed launch event.
		new OAuthListener(this).routeEvent("oauth:launch", "");
	}

	final void relaunchOAuth()
	{
		this.authListener.relaunchAuthPage();
	}

	final void finishOAuth()
	{
		// Closes with whatever the state field holds, null until something sets it.
		close(this.state);
	}

	public JPanel getPanel()
	{
		return this.panel;
	}

}
