/*
 * Stores the chosen recording, which may be null, as insertMore.location. It then tells the
 * callback whether a recording was returned, so null maps to false.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.Recording;

class InsertMoreResultCallback implements ResultCallback<Recording>
{
    final InsertMore insertMore;
    final ResultCallback callback;

    InsertMoreResultCallback(InsertMore insertMore, ResultCallback callback)
    {
        this.insertMore = insertMore;
        this.callback = callback;
    }

    @Override
    public void onResult(Recording result)
    {
        insertMore.location = result;
        callback.onResult(result != null);
    }
}
