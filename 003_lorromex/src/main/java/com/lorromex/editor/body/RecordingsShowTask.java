/*
 * Shows the recordings list html. The first run creates an HtmlView from the path, loads it
 * asynchronously and makes it the panel's only content with focus. Later runs set the existing
 * view's html to the path.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.HtmlView;

import java.awt.BorderLayout;

class RecordingsShowTask implements Runnable {
  final RecordingsBody body;

  final String path;

  RecordingsShowTask(RecordingsBody body, String path) {
    this.body = body;
    this.path = path;
  }

  @Override
  public void run() {
    if (body.listView == null) {
      body.listView = new HtmlView(path, new NameCallback(this));
      body.listView.loadAsync();

      body.contentPanel.removeAll();
      body.contentPanel.setLayout(new BorderLayout(0, 0));
      body.contentPanel.add(body.listView.getPanel(), BorderLayout.CENTER);
      body.contentPanel.revalidate();
      body.listView.getPanel().requestFocus();

    } else {
      body.listView.setHtml(path);
    }
    // This runs after both branches, so the view ends showing RecordingsBody.lastHtml in place of
    // the path set just before.
    body.listView.setHtml(RecordingsBody.lastHtml);
  }
}
