package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DocDoneListener
	implements ActionListener
{

	final DocBody body;

	DocDoneListener(DocBody docbody)
	{
		body = docbody;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		// The document is finished before the view is left.
		body.finish();
		EditorController.goBack();
	}
}
