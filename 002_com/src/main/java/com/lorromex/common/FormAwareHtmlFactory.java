/*
 * Builds Swing HTML views with form handling added. A DIV with an "if" attribute gets no visible
 * view when HtmlUtils.conditionEvaluator rejects the attribute's text. IMG gets an HtmlImageView,
 * and INPUT, TEXTAREA and SELECT get a FormControlView that registers its component. A FORM tag
 * empties the shared HtmlUtils registries and then gets the default view.
 */
package com.lorromex.common;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class FormAwareHtmlFactory extends HTMLEditorKit.HTMLFactory
{
	final FormAwareEditorKit owner;

	FormAwareHtmlFactory( FormAwareEditorKit owner ) {
		this.owner = owner;
	}

	@Override
	public View create( Element element )
	{
		Object nameAtt = element.getAttributes().getAttribute( StyleConstants.NameAttribute );
		if( nameAtt instanceof HTML.Tag )
		{
			HTML.Tag htmlTag = (HTML.Tag)nameAtt;
			if( htmlTag == HTML.Tag.DIV )
			{
				Object ifBlah = element.getAttributes().getAttribute( "if" );
				if( ifBlah != null )
				{
					// The default block view is built first and is returned only when the
					// condition holds.
					BlockView realView = (BlockView)super.create( element );
					boolean show = HtmlUtils.conditionEvaluator.evaluate( ifBlah.toString() );
					if( !show )
						return new NullView( this, element );
					return realView;
				}
			}
			else if( htmlTag == HTML.Tag.IMG )
				return new HtmlImageView( element );
			else if( htmlTag == HTML.Tag.FORM )
			{
				// New form.  Remove any existing components.
				HtmlUtils.components.clear();
				// Clearing drops controls registered by an earlier form, since FormControlView
				// adds to these same shared collections.
				HtmlUtils.textComponents.clear();
				HtmlUtils.namedComponents.clear();
			}
			else if( htmlTag == HTML.Tag.INPUT || htmlTag == HTML.Tag.TEXTAREA || htmlTag == HTML.Tag.SELECT )
				return new FormControlView( this, element, element );
		}
		return super.create( element );
	}
}
