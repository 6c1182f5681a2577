/*
 * On an action event, finishes the document body and only then sends the editor back to its
 * previous state.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DocDoneListener
	implements ActionListener
{

	final DocBody body;

	DocDoneListener(DocBody docBody)
	{
		body = docBody;
	}

	public void actionPerformed(ActionEvent e)
	{
		body.finish();
		EditorController.goBack();
	}
}
