/*
 * Swaps in custom views for some HTML elements and leaves all others to HTMLFactory's defaults.
 */
package com.lorromex.common;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class FormHtmlFactory extends HTMLEditorKit.HTMLFactory {
	final HTMLEditorKit owner;
	

	
	FormHtmlFactory(HTMLEditorKit owner)
	{
		this.owner = owner;
	}
	
 	@Override
	public View create(Element elem) 
	{
		Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
    	if (o instanceof HTML.Tag) 
    	{
    		HTML.Tag kind = (HTML.Tag) o;
    		if (kind == HTML.Tag.DIV)
    		{
    			// A div with an "if" attribute gets a zero-size HiddenView when
    			// FormUtils.hiddenCondition rejects the attribute's text; a div without it renders
    			// normally.
    			Object ifVal = elem.getAttributes().getAttribute("if");
    			if (ifVal != null)
    			{
    				BlockView v = (BlockView) super.create(elem);
    				//Do not render this div if the specified condition doesn't match our condition
    				if (!FormUtils.hiddenCondition.matches(ifVal.toString()))
    					return new HiddenView(this, elem);
    				else
    					return v;
    			}
    		}
    		else if (kind == HTML.Tag.IMG) 
    		{
    			return new ImageLoader(elem);
    		}
    		else if (kind == HTML.Tag.FORM)
    		{
    			// Each form starts with empty collections for FormControlView to fill; the form
    			// itself still gets the default view.
    			FormUtils.controls.clear();
    			FormUtils.textInputs.clear();
    			FormUtils.namedControls.clear();
    		}
    		else if (kind == HTML.Tag.INPUT || kind == HTML.Tag.TEXTAREA || kind == HTML.Tag.SELECT)
    		{
    			// The element is passed twice: as the view's element and as the one its name and
    			// src are read from.
    			return new FormControlView(this, elem, elem);
    		}
    	}
    	
    	return super.create(elem);
	}
	
}
