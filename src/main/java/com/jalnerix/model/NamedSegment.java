/*
 * Immutable name with start and end indexes; toString returns only the name, so any string
 * rendering shows the name alone.
 */
package com.jalnerix.model;

public final class NamedSegment
{
	private String name;
	private int end;
	private int start;
	
	public NamedSegment(String name, int start, int end)
	{
		super();
		this.start = start;
		this.end = end;
		this.name = name;
	}
	
	public final String getName()
	{
		return this.name;
	}

	@Override
	public final String toString()
	{
		return name;
	}

	/**
	 * @return the start
	 */
	public final int getStart()
	{
		return start;
	}
}
