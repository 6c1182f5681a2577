package com.lorromex.common;

/** Three ints; equal when all three are. */
public class IntTriple
{
	public final int first;
	public final int second;
	public final int third;

	public IntTriple(int first, int second, int third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof IntTriple))
			return false;
		IntTriple t = (IntTriple) o;
		return t.first == first && t.second == second && t.third == third;
	}

	@Override
	public int hashCode()
	{
		return (first * 31 + second) * 31 + third;
	}

	@Override
	public String toString()
	{
		return "(" + first + ", " + second + ", " + third + ")";
	}
}
