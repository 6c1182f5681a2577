/*
 * Implements CustomPublish.State on top of a StateStore. Every get, set and clear writes a debug
 * line tagged with the publisher name, and values are shown through the CustomPublishApplication's
 * displayValue. Set and clear also mark the store dirty after the change.
 */
package com.lorromex.edit.publish;

import com.lorromex.CustomPublish;
import com.lorromex.CustomPublish.State;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;

import java.io.Serializable;

class LoggingPublishState implements CustomPublish.State
{
	LoggingPublishState(CustomPublishApplication valueFormatter, String publisherName, StateStore stateStore)
	{
		this.valueFormatter = valueFormatter;
		this.publisherName = publisherName;
		this.stateStore = stateStore;
	}

	@Override
	public void setValue(String key, Serializable value)
	{
		Logger3.debug("Setting " + publisherName + " state name:" + key + " value:" + valueFormatter.displayValue(value));
		stateStore.set(key, value);
		stateStore.setDirty(true);
	}

	final StateStore stateStore;

	final String publisherName;

	final CustomPublishApplication valueFormatter;

	@Override
	public Object getValue(String key)
	{
		// Passes a null default, so a key that was never set reads as null.
		return getValue(key, null);
	}

	@Override
	public Object getValue(String key, Object defaultValue)
	{
		// The lookup runs before logging, so the log line shows the value actually returned next
		// to the default it would fall back to.
		Object retValue = stateStore.get(key, defaultValue);
		Logger3.debug("Getting " + publisherName + " state name:" + key + " result:" +
				valueFormatter.displayValue(retValue) + " defaultValue:" + valueFormatter.displayValue(defaultValue));
		return retValue;
	}

	@Override
	public void clearValue(String key)
	{
		Logger3.debug("Clearing " + publisherName + " state name:" + key);
		// Removing the key is followed by the dirty flag, just as in setValue, so a clear is
		// treated as a change like any set.
		stateStore.remove(key);
		stateStore.setDirty(true);
	}
}
