package com.lorromex.edit.tools;

/**
 * Records what setValueAt changed so undoPair reverts exactly that.
 */
enum Hide$UpdateType {
  addedEdit, addedValue, replacedValue, nothing
}
