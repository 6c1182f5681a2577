/*
 * Builds a simple upload panel whose message, title and description inputs are switched on and
 * labelled by Application properties under the basicupload. prefix. create must run first: it
 * stores the Application, builds the fields and prefills them from the recording state or panel
 * defaults. It also queues an error on the event thread when the request URL is missing or the
 * host fails partner verification. prepareUpload checks required inputs, then builds the uploader
 * on a new thread; putFieldValues and getUploadButtonText read the same fields.
 */
package com.lorromex;

import javax.swing.BoxLayout;

public class CustomPublishBasicUpload implements CustomPublish {

  protected CustomPublish.Application app;

  @Override
  public javax.swing.JComponent create(CustomPublish.Application ca) {
    app = ca;
    // A basicupload.post.maxwidth property is passed on to the encoder as encodeFileMaxWidth.
    String maxWidth = getProperty("post.maxwidth");

    if (maxWidth != null) app.setEncoderProperties(
        com.lorromex.common.FormUtils.toMap("encodeFileMaxWidth", maxWidth)
    );

    app.getLogger().info("Showing");

    // Registers a task holding this instance to run when the panel is unloaded.
    app.setOnUnloadRunnable(new SaveRecordingStateTask(this));

    javax.swing.JPanel pnl = new javax.swing.JPanel();
    pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));

    addFields(pnl);

    // A saved recording-state value takes priority over the panel's configured default, which is
    // itself empty when unset.
    CustomPublish.State rst = app.getRecordingState();
    if (titleField != null) {
      titleField.setText(
          (String) rst.getValue(
              CustomPublishBasicUpload.RecordingStateValueName.title.name(),
              getPanelProperty("input.title.value", "")
          )
      );
    }
    if (descriptionField != null) {
      descriptionField.setText(
          (String) rst.getValue(
              CustomPublishBasicUpload.RecordingStateValueName.desc.name(),
              getPanelProperty("input.description.value", "")
          )
      );
    }

    if (!false) {
      String host = getProperty("request.url");
      if (host == null) {
        // A missing request URL is reported only when the system property som.debug isn't "true".
        if (!"true".equals(System.getProperty("som.debug"))) {
          java.awt.EventQueue.invokeLater(new MissingUrlErrorTask(this));
        }
      } else {
        com.lorromex.common.VerifyPartner vs =
            new com.lorromex.common.VerifyPartner(
                host,
                com.lorromex.editor.Editor.getDisplayProperties().getProperties()
            );
        // Reports a host mismatch unless the verifier's mode equals the onupload mode string,
        // ignoring case, or the verifier reports the host as verified. The error task runs later
        // on the AWT event thread.
        if (
            !(vs.getVerifyMode().equalsIgnoreCase("onupload:recorder.example")) &&
            !vs.isVerified()
        ) {
          java.awt.EventQueue.invokeLater(
              new HostMismatchErrorTask(this, host, vs)
          );
        }
      }
    }

    return pnl;
  }

  // view
  protected javax.swing.JTextField titleField;

  protected javax.swing.JTextArea descriptionField;

  @Override
  public void prepareUpload(
      CustomPublish.UploadInfo uploadInfo,
      CustomPublish.PrepareUploadCallBack callBack
  ) {
    // On invalid input, validateInputs has already called prepareInputInvalid, so no further
    // callback is made here.
    if (!validateInputs(callBack)) return;

    // PrepareReadyTask runs on its own thread, so preparation doesn't hold up the caller.
    new Thread(new PrepareReadyTask(this, callBack, uploadInfo)).start();
  }

  CustomPublish.CustomUploader createUploader(
      CustomPublish.UploadInfo uploadInfo
  ) {
    return new BasicUploader(this, uploadInfo);
  }

  protected javax.swing.JLabel createLabel(String s) {
    javax.swing.JLabel rc = new javax.swing.JLabel(
        "<html><div style=\"width:200px;\">" + s + "</div></html>"
    );
    rc.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 17));
    rc.setForeground(java.awt.Color.decode("#aab7c6"));
    return rc;
  }

  protected javax.swing.JTextField createTextField() {
    javax.swing.JTextField rc = new javax.swing.JTextField();
    rc.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 17));
    rc.setBorder(
        new javax.swing.border.EmptyBorder(7, 7, 7, 7)
    );
    java.awt.Dimension d = rc.getPreferredSize();
    // Fixes the preferred width at 200 while keeping the font's natural height.
    rc.setPreferredSize(new java.awt.Dimension(200, d.height));
    return rc;
  }

  protected javax.swing.JTextArea createTextArea() {
    javax.swing.JTextArea rc = new javax.swing.JTextArea();
    rc.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 17));
    rc.setBorder(
        new javax.swing.border.EmptyBorder(7, 7, 7, 7)
    );
    rc.setMargin(new java.awt.Insets(0, 0, 0, 0));
    rc.setWrapStyleWord(true);
    rc.setLineWrap(true);
    rc.setRows(5);
    return rc;
  }

  protected String textOrDefault(
      javax.swing.text.JTextComponent field,
      String defaultForEmpty
  ) {
    // A missing field, or text that is empty after trimming, gives the default, so "   " counts as
    // no input.
    if (field == null) return defaultForEmpty;
    String text = field.getText().trim();
    if (text.isEmpty()) return defaultForEmpty;
    return text;
  }

  protected javax.swing.JPanel wrapWithPadding(
      javax.swing.JComponent component,
      int bottom
  ) {
    javax.swing.JPanel rc = new javax.swing.JPanel(
        new java.awt.BorderLayout(0, 0)
    );
    rc.setOpaque(false);
    rc.setBorder(
        new javax.swing.border.EmptyBorder(0, 0, bottom, 0)
    );
    rc.add(component, java.awt.BorderLayout.CENTER);
    return rc;
  }

  protected boolean isInputShown(String inputName) {
    // Reads basicupload.panel.input.<name>.show. For example, isInputShown("title") is true only
    // when that value is "true" in any letter case.
    String val = getInputProperty("input." + inputName + ".show");
    return ((val != null) && val.equalsIgnoreCase("true"));
  }

  protected boolean isInputRequired(String inputName) {
    // A hidden input is never required, which keeps validateInputs from touching a field that
    // addFields never created.
    if (!isInputShown(inputName)) return false;
    String val = getInputProperty("input." + inputName + ".required");
    return ((val != null) && val.equalsIgnoreCase("true"));
  }

  protected String getInputProperty(String localname) {
    return getPanelProperty(localname, null);
  }

  protected String getPanelProperty(
      String localname,
      String defaultValue
  ) {
    return getBasicUploadProperty("panel." + localname, defaultValue);
  }

  protected String getProperty(String localname) {
    return getBasicUploadProperty(localname, null);
  }

  protected String getBasicUploadProperty(
      String localname,
      String defaultValue
  ) {
    String val = app.getProperty("basicupload." + localname);
    return (val != null) ? val : defaultValue;
  }

  // collects localname.1, localname.2, ... up to the first missing number
  protected java.util.List getNumberedProperties(String localname) {
    java.util.List rc = new java.util.ArrayList();
    // Keys go through getProperty, so they carry the basicupload. prefix. With foo.1, foo.2 and
    // foo.4 set, the loop returns two values and stops at the missing foo.3.
    int num = 1;
    String val;
    while (
        (
            val =
                this.getProperty(
                      localname + "." + Integer.valueOf(num++).toString()
                    )
        ) !=
        null
    ) rc.add(val);
    return rc;
  }

  protected void addFields(javax.swing.JPanel pnl) {
    String msg = getPanelProperty("message", null);
    if ((msg != null) && (msg.trim().length() > 0)) pnl.add(
        wrapWithPadding(createLabel(msg), 20)
    );
    if (isInputShown("title")) {
      pnl.add(
          wrapWithPadding(
              createLabel(getPanelProperty("input.title.label", "Title")),
              5
          )
      );
      // Fields are created only when their inputs are shown; otherwise they stay null.
      pnl.add(wrapWithPadding(titleField = createTextField(), 20));
    }
    if (isInputShown("description")) {
      pnl.add(
          wrapWithPadding(
              createLabel(
                  getPanelProperty("input.description.label", "Description")
              ),
              5
          )
      );
      pnl.add(wrapWithPadding(descriptionField = createTextArea(), 20));
    }
  }

  protected boolean validateInputs(
      CustomPublish.PrepareUploadCallBack callBack
  ) {
    // The checks use trimmed text, as putFieldValues leaves whitespace-only input out.
    if (isInputRequired("title") && titleField.getText().trim().isEmpty()) {
      callBack.prepareInputInvalid(
          getPanelProperty(
              "input.title.required.message",
              "Please enter a title"
          ),
          titleField
      );
      return false;
    }
    if (
        isInputRequired("description") && descriptionField.getText().trim().isEmpty()
    ) {
      callBack.prepareInputInvalid(
          getPanelProperty(
              "input.description.required.message",
              "Please enter a description"
          ),
          descriptionField
      );
      return false;
    }
    return true;
  }

  protected void putFieldValues(java.util.Map m) {
    String title = textOrDefault(titleField, null),
    desc = textOrDefault(descriptionField, null);

    // Blank inputs are left out of the map rather than put in as empty strings.
    if (title != null) m.put("title", title);
    if (desc != null) m.put("description", desc);
  }

  protected String getUploadButtonText() {
    // Returns the trimmed title, or Upload when there is no title field or the title is blank.
    return textOrDefault(titleField, "Upload");
  }

    /**
     * The constant names are the keys, title and desc, under which create reads prefilled values
     * from the recording state.
     */
    enum RecordingStateValueName {
      title,
      desc
    }
}
