package com.lorromex;

import javax.swing.JComponent;

public interface CustomPublish {

  // returns the root component of the upload UI
  public JComponent create(CustomPublish$Application app);

  /**
   * Reports the outcome through callBack rather than by returning it.
   */
  public void prepareUpload(CustomPublish$UploadInfo uploadInfo, CustomPublish$PrepareUploadCallBack callBack);
}
