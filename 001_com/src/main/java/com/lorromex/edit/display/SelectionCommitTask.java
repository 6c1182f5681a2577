/*
 * Applies a menu selection to the publisher and then runs the select callback, in that order.
 */
package com.lorromex.edit.display;

class SelectionCommitTask implements Runnable
{
	final SidebarSelectListener parent;
	final String value;

	SelectionCommitTask(SidebarSelectListener owner,String sel_)
	{
		parent=owner;
		value=sel_;
	}

	@Override
	public void run()
	{
		parent.item.select(value);
		parent.onSelect.run();
	}
}
