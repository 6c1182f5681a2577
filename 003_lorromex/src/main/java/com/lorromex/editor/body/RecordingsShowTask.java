package com.lorromex.editor.body;

import com.lorromex.editor.gui.HtmlView;

import java.awt.BorderLayout;

class RecordingsShowTask implements Runnable {
  final RecordingsBody body;

  final String path;

  RecordingsShowTask(RecordingsBody this$0, String path) {
    body = this$0;
    this.path = path;
  }

  @Override
  public void run() {
    // The first run builds, loads and installs the view. Later runs only update the path. Both set
    // the template.
    if (body.view == null) {
      body.view = new HtmlView(path, new NameCallback(this));
      body.view.loadAsync();

      body.container.removeAll();
      body.container.setLayout(new BorderLayout(0, 0));
      body.container.add(body.view.getPanel(), BorderLayout.CENTER);
      body.container.revalidate();
      body.view.getPanel().requestFocus();

    } else {
      body.update(path);
    }
    body.view.setHtml(RecordingsBody.template);
  }
}
