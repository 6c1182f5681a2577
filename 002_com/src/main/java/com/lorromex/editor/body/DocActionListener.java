/*
 * Handles a click that starts the document action. If the uploader is ready, the action starts
 * right away. If not and Google data must be downloaded, the clicked component is hidden and
 * InitTask runs on a new thread. Otherwise ReadyListener waits for the uploader.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.GoogleDataLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DocActionListener implements ActionListener {

	final DocBody docBody;

	DocActionListener(DocBody docBody) {
		this.docBody = docBody;
	}

	public void actionPerformed(ActionEvent e) {
		if (!docBody.uploader.isReady()) {
			if (GoogleDataLoader.needsDownload()) {
				((java.awt.Component) e.getSource()).setVisible(false);
				new Thread(new InitTask(this)).start();
			} else {
				docBody.uploader.whenReady(new ReadyListener(this));
			}
		} else {
			docBody.startAction();
		}
	}
}
