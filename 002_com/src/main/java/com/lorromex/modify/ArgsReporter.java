/*
 * Saves the host's label under the key args in a PropertyStore opened with the host's title.
 */
package com.lorromex.modify;

import com.lorromex.common.PropertyStore;

public class ArgsReporter implements Recorder
{
	public boolean handle(ModifyHost app)
	{
		PropertyStore store = new PropertyStore(app.getTitle());
		store.setProperty("args", app.getLabel());
		store.save(true);
		return true;
	}
}
