package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.modify.ModSelections;

/**
 * Each get jumps the selections to the holder's undo point and then returns it. Reading the value
 * therefore has that side effect.
 */
class UndoJumpPointSupplier implements Supplier
{
  final UndoJumpCallback holder;

  UndoJumpPointSupplier(UndoJumpCallback holder)
  {
    this.holder = holder;
  }

  public ModSelections.UndoPoint getUndoPoint() {
    this.holder.parent.body.selections.revertTo(this.holder.point);
    return this.holder.point;
  }

  @Override
  public Object get() {
    return getUndoPoint();
  }
}
