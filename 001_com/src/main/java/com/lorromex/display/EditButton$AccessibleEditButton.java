package com.lorromex.display;

import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleExtendedComponent;
import javax.accessibility.AccessibleKeyBinding;
import javax.accessibility.AccessibleRelationSet;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.accessibility.AccessibleValue;
import javax.swing.JComponent;

import com.lorromex.common.AccessibleTextUtils;
import com.lorromex.common.accessibility.AccessibilityHelper;

/**
 * Accessible context of an EditButton.
 */
public class EditButton$AccessibleEditButton extends JComponent.AccessibleJComponent implements
  AccessibleExtendedComponent
{
  private AccessibleAction action;
  private AccessibleValue value;
  private AccessibleText text;
  
  public EditButton$AccessibleEditButton(EditButton caller)
  {
    // The inner superclass constructor needs the enclosing JComponent instance, which is the
    // button.
    caller.super();
    button = caller;
  }
  
  AccessibleRole role = null; 
  public AccessibleRole getAccessibleRole()
  {
    AccessibleRole role2 = role;
    if (role2 == null && button.m_accessibleRole != null) {
      // Only these EDP role names are mapped. Any other name leaves the role unset, and the
      // fallback below is used.
      switch (button.m_accessibleRole) {
        case "checkbox":
          role2 = AccessibleRole.CHECK_BOX;
          break;
        case "listitem":
          role2 = AccessibleRole.LIST_ITEM;
          break;
        case "menuitem":
          role2 = AccessibleRole.MENU_ITEM;
          break;
        case "radiobutton":
          role2 = AccessibleRole.RADIO_BUTTON;
          break;
        case "togglebutton":
          role2 = AccessibleRole.TOGGLE_BUTTON;
          break;
      }
    }
    
    // Fallback role: a button with an activation listener is a push button, a button with blank
    // text is a filler, and anything else is text.
    if (role2 == null) {
      if (button.m_listener != null){
        role2 = AccessibleRole.PUSH_BUTTON;
      } else if (button.getPaneText().trim().isEmpty()) {
        role2 = AccessibleRole.FILLER;
      } else {
        role2 = AccessibleRole.TEXT;
      }
    }
    return role2;
  }
  
  
  public String getAccessibleName()
  {
    // Name precedence is: an explicitly set name, then the EDP name, then the "AccessibleName"
    // client property, then the pane text, then the default name, and finally the plain text of
    // the tool tip.
    String name = accessibleName;
    if (name == null) {
      name = button.m_displayProperties.resolveValue(button.getEdpType(), "editbutton.name", (String) null, button.m_replacements);
    }
    if (name == null) {
      name = (String) button.getClientProperty("AccessibleName");
    }
    if (name == null && button.m_htmlPane != null) {
      name = button.getPaneText().trim();
    }
    // Fall back to the default name of the component
    if (name == null || name.isEmpty()) {
      name = super.getAccessibleName();
    }
    if (name == null || name.isEmpty()){
      String html = button.getToolTipHtml();
      name = html == null ? null : AccessibleTextUtils.toPlainText(html);
      if (name != null){
        name = name.trim();
      }
    }
    return name;
  }
  
  
  public AccessibleStateSet getAccessibleStateSet()
  {
    AccessibleStateSet accessibleState = super.getAccessibleStateSet();
    if (button.isRollover()) {
      accessibleState.add(AccessibleState.ARMED);
    }
    if (button.isFocusOwner()) {
      accessibleState.add(AccessibleState.FOCUSED);
    }
    if (button.isDowned()) {
      accessibleState.add(AccessibleState.PRESSED);
    }
    if (button.isTabbed()) {
      accessibleState.add(AccessibleState.CHECKED);
    }
    // Helper states are added after the button's own armed, focused, pressed and checked states.
    accessibleState.addAll(AccessibilityHelper.getAccessibleStates(button).toArray());
    return accessibleState;
  }
  
  public AccessibleRelationSet getAccessibleRelationSet()
  {
    AccessibleRelationSet accessibleRelation = super.getAccessibleRelationSet();
    return accessibleRelation;
  }
  
  final EditButton button;
 
  public AccessibleAction getAccessibleAction() {
    // The action is created only while the role is push button, but once created it is kept, even
    // if the role changes later.
    if (action == null && getAccessibleRole() == AccessibleRole.PUSH_BUTTON) {
      action = new AccessibleEditButtonAction(this);
    }
    return action;
  }
  
  public AccessibleValue getAccessibleValue() {
    if (value == null && getAccessibleRole() == AccessibleRole.PUSH_BUTTON) {
      value = new AccessibleEditButtonValue(this);
    }
    return value;
  }
  
  public AccessibleText getAccessibleText() {
    // Created once, as soon as the pane has text
    if (text == null && button.getPaneText().trim().length() > 0){
      text = new AccessibleEditButtonText(this);
    }
    return text;
  }
  
  AccessibleExtendedComponent getAccessibleExtendedComponent() {
    return this;
  }

  public String getToolTipText() {
    return button.getToolTipText();
  }

  public AccessibleKeyBinding getAccessibleKeyBinding() {
    int cc = button.getUnderlinedCharacter();
    // A value of 0 means no single underlined character, so no key binding is reported.
    if (cc == 0) {
      return null;
    }
    return new AccessibleEditButtonKeyBinding(this, cc);
  }
  
}
