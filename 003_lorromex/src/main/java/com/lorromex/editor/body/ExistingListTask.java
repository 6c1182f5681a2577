/*
 * Puts the given list into the html view's EXISTINGLIST replacement and refreshes the view so the
 * placeholder is filled. It then revalidates and relays out the edit body for the new content
 * size.
 */
package com.lorromex.editor.body;

class ExistingListTask implements Runnable {
  final ExistingListBuilder owner;

  final String listValue;

  ExistingListTask(ExistingListBuilder owner,
      String listValue) {
    this.owner = owner;
    this.listValue = listValue;
  }

  @Override
  public void run() {
    owner.editBody.htmlView.getReplacements().put("EXISTINGLIST", listValue);
    owner.editBody.htmlView.refresh();
    owner.editBody.panel.revalidate();
    owner.editBody.relayout();
  }
}
