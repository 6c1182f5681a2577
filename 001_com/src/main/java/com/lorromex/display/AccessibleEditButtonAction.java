/*
 * Exposes one accessibility action, a click, for an edit button. Assistive tools read the count
 * and a localized description from the UI defaults, and invoking index 0 calls click() on the
 * button reached through the accessible context given to the constructor.
 */
package com.lorromex.display;

import javax.accessibility.AccessibleAction;
import javax.swing.UIManager;

class AccessibleEditButtonAction implements AccessibleAction {

  @Override
  public int getAccessibleActionCount() {
    if (this instanceof AccessibleAction) {
      return 1; // We have just one action
    } else {
      return 0;
    }
  }

  @Override
  public String getAccessibleActionDescription(int i) {
    if ((i == 0) && (getAccessibleActionCount() == 1)) {
      return UIManager.getString("AbstractButton.clickText");
    } else {
      return null;
    }
  }

  @Override
  public boolean doAccessibleAction(int i) {
    if ((i == 0) && (getAccessibleActionCount() == 1)) {
      accessibleEditButton.button.click();
      return true;
    } else {
      // Any index other than 0 is rejected with false and nothing is clicked.
      return false;
    }
  }

  final EditButton.AccessibleEditButton accessibleEditButton;

  AccessibleEditButtonAction(EditButton.AccessibleEditButton accessibleEditButton) {
    this.accessibleEditButton = accessibleEditButton;
  }

}
