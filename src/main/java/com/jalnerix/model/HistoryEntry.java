/*
 * Serializable record of one saved network event with its ssid, bssid, password, title, type,
 * rank, level, note and timestamp. Entries sort newest first and count as equal when their
 * timestamps match. Summary, label and position are set after construction through setters.
 */
package com.jalnerix.model;

import java.io.Serializable;

public final class HistoryEntry implements Serializable,Comparable
{
	private String summary;
	private String ssid;
	private String title;
	private String description;
	private long timestamp;
	private LocationInfo location;
	private int type;
	private String bssid;
	private String password;
	private int rank;
	private int level;
	private String note;
	private String keyplain;
	private int position;
	private String label;
	private String extra;

	/**
	 * Sorts by descending timestamp: against an entry at 2000, one at 1000 takes the first branch
	 * and returns 1, so the 2000 entry sorts first. A null argument compares as equal.
	 */
	@Override
	public final int compareTo(Object o)
	{
		HistoryEntry another = (HistoryEntry)o;
		if(another != null)
		{
			if(this.timestamp < another.timestamp)
				return 1;
			else if(this.timestamp == another.timestamp)
				return 0;
			else
				return -1;
		}
		return 0;
	}

	public HistoryEntry(long timestamp, String ssid, String bssid,
			String password, String keyplain, String title, String description, 
			int type,int rank, int level, String note, String extra)
	{
		super();
		this.password = password;
		this.title = title;
		this.description = description;
		this.keyplain = keyplain;
		this.ssid = ssid;
		this.bssid = bssid;
		this.timestamp = timestamp;
		// The constructor takes no location, so it starts null; summary, label and position keep
		// their defaults until set.
		this.location = null;
		this.type = type;
		this.rank = rank;
		this.level = level;
		this.note = note;
		this.extra = extra;
	}

	public final void setSummary(String summary)
	{
		this.summary = summary;
	}

	public final String getPassword()
	{
		return password;
	}

	public final String getLabel()
	{
		return label;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * @return the position
	 */
	public final int getPosition()
	{
		return position;
	}

	/**
	 * @param position
	 * the position to set
	 */
	public final void setPosition(int position)
	{
		this.position = position;
	}

	/**
	 * @return the note
	 */
	public final String getNote()
	{
		return note;
	}

	public final int getLevel()
	{
		return level;
	}

	public final void setLevel(int level)
	{
		this.level = level;
	}

	public final int getRank()
	{
		return rank;
	}

	public final void setRank(int rank)
	{
		this.rank = rank;
	}

	/**
	 * @return the title
	 */
	public final String getTitle()
	{
		return title;
	}
	/**
	 * @return the keyplain
	 */
	public final String getKeyplain()
	{
		return keyplain;
	}
	/**
	 * @return the ssid
	 */
	public final String getSsid()
	{
		return ssid;
	}
	

	/**
	 * @return the bssid
	 */
	public final String getBssid()
	{
		return bssid;
	}
	

	/**
	 * @return the timestamp
	 */
	public final long getTimestamp()
	{
		return timestamp;
	}
	public final int getType()
	{
		return type;
	}
	/**
	 * Two entries with the same timestamp are equal whatever their other fields hold; otherwise
	 * Object identity decides.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		boolean res = false;
		if (obj != null && obj instanceof HistoryEntry)
		{
			HistoryEntry entry = (HistoryEntry) obj;
			res = this.timestamp == entry.timestamp;
		}
		if (!res)
		{
		    return super.equals(obj);
		}
		return res;
	}
}
