/*
 * Acts as the invocation handler of a dynamic proxy around an editor pane's InputMethodRequests.
 * Each call is passed by reflection to the wrapped object. Only a getTextLocation result is
 * changed: it is moved so its centre follows the pane's transform, keeping its width and height.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.edit.display.OverlayPlayImageContainer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.im.InputMethodRequests;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class InputMethodRequestsProxy implements InvocationHandler {

	final InputMethodRequests requests;
	final RichTextEditorPane editorPane;

	InputMethodRequestsProxy (RichTextEditorPane editorPane, InputMethodRequests requests) {
		this.editorPane = editorPane;
		this.requests = requests;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
		Object rtn = method.invoke(this.requests, args);
		
		if (method.getName().equals("getTextLocation")) {
			// The rectangle is copied so the one returned by the wrapped object is left unchanged.
			Rectangle r = new Rectangle ((Rectangle)rtn);
			AffineTransform transform = this.editorPane.getTransform();
			
			/*
			 * Needs to be on screen. Go back to base component to get screen coordinates
			 */
			Point mp = new Point (r.x + r.width/2, r.y + r.height/2);
			// The centre is converted from screen to pane coordinates, passed through the pane
			// transform, and then converted back to screen relative to the
			// OverlayPlayImageContainer ancestor; a 10 by 20 rectangle whose centre lands at (300,
			// 400) gets x 295, y 390.
			Point rtp = new Point(mp);
			SwingUtilities.convertPointFromScreen(rtp, this.editorPane);
			Point result = (Point) transform.transform(rtp, new Point());
			
			JComponent jc = ComponentUtil.findAncestor(this.editorPane, OverlayPlayImageContainer.class);
			result = new Point(result);
			SwingUtilities.convertPointToScreen (result, jc);
			
			r.x = result.x - r.width/2;
			r.y = result.y - r.height/2;
			rtn= r;
		}
		return rtn;
	}
	
}
