/*
 * Wraps an account and its label as a list entry; the shown text marks the owner's current
 * account, and equality and hashing depend on the account alone.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.TmpDir;

class AccountChoice
{
	String label;
	TmpDir account;
	final MainFrame2 owner;

	public AccountChoice(MainFrame2 owner, String label, TmpDir account)
	{
		this.owner = owner;
		this.label = label;
		this.account = account;
	}

	public String toString()
	{
		if (this.account.equals(this.owner.currentAccount))
			return this.label + "  (Current)";
		return this.label;
	}

	/**
	 * Two choices with the same account but different labels or owners are equal and share a hash
	 * code, so a set or model treats them as one entry.
	 */
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if ((o == null) || (getClass() != o.getClass()))
			return false;

		AccountChoice that = (AccountChoice)o;

		if (!this.account.equals(that.account))
			return false;

		return true;
	}

	public int hashCode()
	{
		return this.account.hashCode();
	}
}
