/*
 * Runnable that reports the text window's current text, dialog bounds, selection, scroll position,
 * alignment and wrapping to its callback, if one is set.
 */
package com.lorromex.capture;

class TextChangeNotifier implements Runnable
	{
	final AnnotationTextWindow window;

	TextChangeNotifier(AnnotationTextWindow window)
		{
		this.window=window;
		}

	@Override
	public void run()
		{
		if (this.window.callback!=null)
			{
			// The scroll offsets fall back to 0 when no scroll pane exists yet; the top value is
			// the view's y and the left value is its x.
			this.window.callback.onUpdate(this.window.textPane.getText(),this.window.dialog.getBounds(),this.window.textPane.getSelectionStart(),this.window.textPane.getSelectionEnd(),this.window.scrollPane!=null?this.window.scrollPane.getViewport().getViewPosition().y:0,this.window.scrollPane!=null?this.window.scrollPane.getViewport().getViewPosition().x:0,
					this.window.align,this.window.isWrapping());
			}
		}
	}
