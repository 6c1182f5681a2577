package com.lorromex;

import javax.swing.JComponent;

/**
 * Outcomes of prepareUpload: failure, invalid input tied to a component, or a ready uploader.
 */
public interface CustomPublish$PrepareUploadCallBack {
	void prepareFailed(String msg);

	void prepareInputInvalid(String msg, JComponent inputComponent);

	void prepareReady(CustomPublish$CustomUploader uploader);
}
