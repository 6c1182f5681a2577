/*
 * Result callback that casts the delivered result to LocationObject and selects it in Editor; a
 * result of another type fails with ClassCastException.
 */
package com.lorromex.editor;

import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.LocationObject;

class LocationSelectCallback
  implements ResultCallback
{
  final FileOpenConfirm confirm;
  
  LocationSelectCallback(FileOpenConfirm confirm)
  {
    this.confirm = confirm;
  }
  
  public void onLocationSelected(LocationObject location)
  {
    Editor.setSelected(location, true);
  }
  
  @Override
  public void onResult(Object result)
  {
    onLocationSelected((LocationObject)result);
  }
}
