/*
 * Turns the string result of a confirm popup into a Boolean for the wrapped callback, clearing the
 * frame's status sink first.
 */
package com.lorromex.display;

import com.lorromex.common.ResultCallback;

class ConfirmCallback
  implements ResultCallback
{
  ConfirmCallback(ConfirmPresenter confirmPresenter, ResultCallback resultCallback)
  {
    owner = confirmPresenter;
    callback = resultCallback;
  }

  public void handleResult(String s)
  {
    owner.frame.statusSink = null;
    // Only "true", in any letter case, gives TRUE; any other string, such as "yes", gives FALSE,
    // and a null string throws NullPointerException.
    callback.onResult(Boolean.valueOf(s.equalsIgnoreCase("true")));
  }

  @Override
  public void onResult(Object result)
  {
    handleResult((String)result);
  }

  final ResultCallback callback;
  final ConfirmPresenter owner;
}
