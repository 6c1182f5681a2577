/*
 * Builds the Swing control for an HTML input, textarea or select through FormView, restyles it by
 * kind and records it in FormUtils' shared control collections. FormHtmlFactory makes one view per
 * such element and clears those collections at each form, so they hold the controls of the latest
 * form. On submit the data goes to FormUtils.submitCallback with the enclosing form's action when
 * a callback is set, otherwise to FormView's own submit.
 */
package com.lorromex.common;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class FormControlView extends FormView 
{ 
	/**
	 * FormHtmlFactory passes the view's own element here, so the name and src are read from that
	 * element.
	 */
	final Element inputElement;
	final HTMLEditorKit.HTMLFactory factory;
	

	FormControlView(HTMLEditorKit.HTMLFactory factory, Element elem, Element inputElement) 
	{
		super(elem);
		this.factory = factory;
		this.inputElement = inputElement;
	}
		
	protected Component createComponent() 
	{
		Component c = super.createComponent();		
		
		// Every JButton stops here, so a button without a src attribute keeps its default look and
		// is not made transparent.
		if (c instanceof JButton)
		{			
			Object src = inputElement.getAttributes().getAttribute(HTML.Attribute.SRC);
			if (src != null)
			{
				String src2 = src.toString();
				JButton jb = (JButton) c;
				jb.setText(null);
				// The image type is the last three characters of src, e.g. "img/go.png" gives
				// "png".
				jb.setIcon(new ImageIcon(ImageUtils.readResourceImage(src2.substring(src2.length()-3), src2))); 
				jb.setBorderPainted(false);
				jb.setContentAreaFilled(false);
				jb.setFocusPainted(false);
				jb.setMargin(new Insets(0, 0, 0, 0));
			}
		}
		else if (c instanceof JScrollPane && ((JScrollPane)c).getViewport().getView() instanceof JTextArea)
		{
			// This branch must come before the JComponent one, since a JScrollPane is a JComponent
			// and would otherwise only be made transparent.
			JScrollPane sp = (JScrollPane)c;
			sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			((JTextArea)sp.getViewport().getView()).setLineWrap(true);
			((JTextArea)sp.getViewport().getView()).setWrapStyleWord(true);
			sp.getViewport().getView().setFont(new Font("Arial", Font.PLAIN, sp.getViewport().getView().getFont().getSize()));
			((JTextArea)sp.getViewport().getView()).setMargin(new Insets(5,5,5,5));
			FormUtils.applyTextAreaStyle(sp.getViewport().getView());			
			FormUtils.textInputs.add((JTextArea)sp.getViewport().getView());
		}
		else if (c instanceof JComponent && !(c instanceof JTextComponent))
		{
			JComponent jc = (JComponent) c;
			jc.setOpaque(false);
		}
		else if (c instanceof JTextField) 
		{
			// Reached only for text fields: JTextField is a JTextComponent, so the branch above
			// skips it.
			JTextField tf = (JTextField) c;
			if (!PlatformUtils.isMac())
				tf.setMargin(new Insets(3, 5, 4, 5));
			FormUtils.textInputs.add(tf);
		}
				
		
		//Remember the controls we create
		FormUtils.controls.add(c);
		// Controls without a name attribute are recorded only in FormUtils.controls.
		Object n = inputElement.getAttributes().getAttribute(HTML.Attribute.NAME);
		if (n != null)
			FormUtils.namedControls.put(n.toString(), c);
		
		return c;
	}

	@Override
	protected void submitData(String arg0) {
		try
		{
			if (FormUtils.submitCallback != null) 
			{
				Element form = findForm();
				if (form == null)
					return;
				// The action is null when the form has no action attribute; the callback receives
				// it as is.
				String action = (String)form.getAttributes().getAttribute(HTML.Attribute.ACTION);
				FormUtils.submitCallback.submit(action, arg0);
			} 
			else if (arg0 != null && arg0.length() != 0) 
			{
				super.submitData(arg0);
			}
			else
			{
				Logger3.info((Object) "Ignoring submit with empty data");
			}
		}
		catch (Throwable e)
		{
			Logger3.error("Failed to submit data: " + arg0, e);
		}
	}
	
	/**
	 * Walks up from this view's element through its parents and returns the first FORM element, or
	 * null if none encloses it.
	 */
	private Element findForm()
	{
		Element e = this.getElement();
    	while (e != null)
    	{
    		if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.FORM)
    			return e;
    		e = e.getParentElement();
    	}
    	return null;
	}
}
