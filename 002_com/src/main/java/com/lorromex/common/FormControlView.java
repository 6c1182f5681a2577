/*
 * Creates the Swing component for an HTML form control, restyles it, and records it in
 * HtmlUtils.components, textComponents and namedComponents so other code can reach the form's
 * fields. When HtmlUtils.submitHandler is set, a submission goes to it with the enclosing form's
 * action; otherwise the default FormView submission runs. Any failure during submission is logged
 * instead of thrown.
 */
package com.lorromex.common;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;

class FormControlView extends FormView
{
	final Element element;
	final FormAwareHtmlFactory factory;

	/**
	 * The superclass gets m_element, while element is the one read for the NAME attribute;
	 * FormAwareHtmlFactory passes the same element for both.
	 */
	FormControlView( FormAwareHtmlFactory factory, Element m_element, Element element ) {
		super( m_element );
		this.factory = factory;
		this.element = element;
	}

	@Override
	protected Component createComponent()
	{
		Component comp = super.createComponent();
		// A TEXTAREA comes back wrapped in a scroll pane, so the text area is reached through the
		// viewport.
		if( comp instanceof JScrollPane && ( (JScrollPane)comp ).getViewport().getView() instanceof JTextArea )
		{
			JScrollPane scrollPane = (JScrollPane)comp;
			// Word wrapping, set just below, makes horizontal scrolling unnecessary.
			scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
			scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
			( (JTextArea)scrollPane.getViewport().getView() ).setLineWrap( true );
			( (JTextArea)scrollPane.getViewport().getView() ).setWrapStyleWord( true );
			JTextArea textArea = (JTextArea)scrollPane.getViewport().getView();
			Font mainFont = new Font( "Arial", Font.PLAIN, textArea.getFont().getSize() );
			textArea.setFont( mainFont );
			textArea.setMargin( new Insets( 5, 5, 5, 5 ) );
			HtmlUtils.textComponents.add( (JTextArea)scrollPane.getViewport().getView() );
		}
		// Check if the comp is a text component or not before clearing background.
		else if( comp instanceof JComponent && !( comp instanceof JTextComponent ) )
		{
			// Non-text controls such as buttons become transparent. A JTextField is a
			// JTextComponent, so it skips this branch and reaches the next one.
			JComponent jcomp = (JComponent)comp;
			jcomp.setOpaque( false );
		}
		else if( comp instanceof JTextField )
		{
			JTextField text = (JTextField)comp;
			if( !Platform.usesNativeTextMargins() )
				text.setMargin( new Insets( 3, 5, 4, 5 ) );
			HtmlUtils.textComponents.add( text );
		}
		// Every component is registered here, text or not.
		HtmlUtils.components.add( comp );
		Object nameAtt = element.getAttributes().getAttribute( HTML.Attribute.NAME );
		// Controls without a NAME attribute stay out of namedComponents.
		if( nameAtt != null )
			HtmlUtils.namedComponents.put( nameAtt.toString(), comp );
		return comp;
	}

	@Override
	protected void submitData( String data )
	{
		try
		{
			if( HtmlUtils.submitHandler != null )
			{
				Element form = findForm();
				String action = (String)form.getAttributes().getAttribute( HTML.Attribute.ACTION );
				HtmlUtils.submitHandler.submit( action, data );
			}
			else {
				super.submitData( data );
			}
		}
		catch( Throwable e ) {
			Log.error( "Failed to submit data: " + data, e );
		}
	}

	private Element findForm()
	{
		// Walks up from this control's element to the nearest enclosing FORM element, and returns
		// null when there is none.
		Element parent = getElement();
		while( parent != null )
		{
			if( parent.getAttributes().getAttribute( StyleConstants.NameAttribute ) == HTML.Tag.FORM )
				return parent;
			parent = parent.getParentElement();
		}
		return null;
	}
}
