/*
 * Reports a checkbox group as one value. When a source is given, the value is the supplier's
 * result; otherwise it is the labels of the checked boxes joined by slashes.
 */
package com.lorromex.edit.display;

import com.lorromex.common.Supplier;

import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("rawtypes")
class CheckboxGroupValue implements ValueModel
{
	final PublishOptionsPanel owner;
	final Supplier source;
	final Map values;

	CheckboxGroupValue(PublishOptionsPanel d,Supplier source_,Map map_)
	{
		owner=d;
		source=source_;
		values=map_;
	}

	@Override
	public Object getDragFrame()
	{
		if(source!=null) return source.get();
		String labels="";
		for(Iterator it=values.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry me=(Map.Entry) it.next();
			// Each map value must be a ValueModel holding a Boolean and also an
			// ObservableValueModel; for example, boxes A and C checked give "A/C".
			if((Boolean)(((ValueModel) me.getValue()).getDragFrame())) {
				if(!labels.isEmpty()) labels+="/";
				labels+=((ObservableValueModel) me.getValue()).getLabel();
			}
		}
		// When no box is checked, the result is null.
		return labels.isEmpty()?null:labels;
	}

	@Override
	public void addListener(Runnable act1) {}
}
