/*
 * Turns log events beginning with doc: into document exports of the body's screen shots. With no
 * shots it only shows the no-shots alert. Otherwise it names the output from the script id and
 * picks the export by how the event ends.
 */
package com.lorromex.editor.body;

import com.lorromex.FileNamer;
import com.lorromex.common.AbstractLogListener;
import com.lorromex.editor.DialogHost;

class DocExportHandler extends AbstractLogListener {

    final DocBody docBody;

    DocExportHandler(DocBody docBody) {
        this.docBody = docBody;
    }

    @Override
    protected void onMessage(String event) {
        if (event.startsWith("doc:")) {
            if (docBody.screenShots.getShots().isEmpty()) {
                DialogHost.showMessage(docBody.displayProperties.getText(docBody.bodyName, "noshots.alert.html"));
                return;
            } else {
                FileNamer namer = new FileNamer(docBody.scriptId);
                // For example, doc:email calls createAndEmail; an ending that matches none of the
                // four leaves the event without effect.
                if (event.endsWith("word-docx")) {
                    docBody.createAndSaveToDrive(namer);
                } else if (event.endsWith("google-docs")) {
                    docBody.createInGoogleDrive(namer);
                } else if (event.endsWith("email")) {
                    docBody.createAndEmail(namer);
                } else if (event.endsWith("copy-html")) {
                    docBody.copyHtml();
                }
            }
        }
    }
}
