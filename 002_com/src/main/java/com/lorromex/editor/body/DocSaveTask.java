/*
 * Loads the given HTML into the document view's text pane, then queues an AppletInitTask on the
 * event thread to follow it.
 */
package com.lorromex.editor.body;

import com.lorromex.common.HtmlUtils;

import java.awt.EventQueue;

class DocSaveTask implements Runnable
{

	final String html;
	final DocBody body;

	DocSaveTask(DocBody docBody, String s)
	{
		body = docBody;
		html = s;
	}

	public void run()
	{
		HtmlUtils.setHtml(body.view.getTextPane(), html);
		EventQueue.invokeLater(new AppletInitTask(this));
	}
}
