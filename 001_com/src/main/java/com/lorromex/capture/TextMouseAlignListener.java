/*
 * On a mouse release in a text window without typed text, sets the alignment from the ninth of the
 * pane that was clicked. It then reapplies the alignment and text color to the pane, hooks the
 * listeners back up and informs the callback.
 */
package com.lorromex.capture;

import com.lorromex.AnnotationTextStyle;
import com.lorromex.common.UndoableTextPane;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.DocumentListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

class TextMouseAlignListener extends MouseAdapter
	{
	@Override
	public void mouseReleased(MouseEvent e)
		{
		// hasText also requires the textChanged flag, so clicks still realign while the text is
		// only whitespace.
		if (this.window.hasText())
			{
			return;
			}

		Point loc=e.getPoint();
		int x=loc.x;
		int y=loc.y;

		// pick the alignment from the third of the text window that was clicked
		String vertical="";
		String horizontal="";
		// For example, a pane 300 high gives thresholds of 100 and 200, so a click at y=150 picks
		// middle_.
		if (y<this.pane.getHeight()/3)
			{
			vertical="top_";
			}
		else if (y<this.pane.getHeight()*2/3)
			{
			vertical="middle_";
			}
		else
			{
			vertical="bottom_";
			}

		// The same split applies across the width: with width 300, a click at x=250 gives right,
		// making middle_right.
		if (x<this.pane.getWidth()/3)
			{
			horizontal="left";
			}
		else if (x<this.pane.getWidth()*2/3)
			{
			horizontal="center";
			}
		else
			{
			horizontal="right";
			}

		// change it to match
		AnnotationTextStyle.Align align=AnnotationTextStyle.Align.valueOf(vertical+horizontal);
		this.window.align=align;
		// Wrapping is passed in because apply takes it into account together with the alignment.
		align.apply(this.pane,this.window.isWrapping());

		SimpleAttributeSet attrs=new SimpleAttributeSet();
		StyleConstants.setForeground(attrs,new Color(this.window.textStyle.color));
		// With no selection, this sets the input attributes, so new text keeps the style color
		// after realigning.
		this.pane.setCharacterAttributes(attrs,false);

		// Hooks undo tracking and the shared document listener onto the pane's current document.
		this.pane.listenForUndo();
		this.pane.getDocument().addDocumentListener(this.listener);

		// The callback is optional, and the alignment still changes without it.
		if (this.window.callback!=null)
			{
			this.window.callback.onAlignChanged(align);
			}
		}

	TextMouseAlignListener(AnnotationTextWindow window, UndoableTextPane pane, DocumentListener listener)
		{
		this.window=window;
		this.pane=pane;
		this.listener=listener;
		}

	final DocumentListener listener;
	final UndoableTextPane pane;
	final AnnotationTextWindow window;
	}
