package com.jalnerix.model;

import java.io.Serializable;

/**
 * Serialized form. Changing serialVersionUID makes previously serialized feeds unreadable. Two
 * feeds are identified by hotspotid alone.
 */
public class Feed implements Serializable, Comparable<Feed> {
	private static final long serialVersionUID = -7841427413465957971L;
	private String description;
	private String userImageUri;
	private String url;
	private String ssid;
	private String bssid;
	private String title;
	private String content;
	private Where where;
	private long hotspotid;
	private int hotspottype = 0;
	private int islike = 0;
	private int likeRate = 0;
	private String pageuri;
	private String keyplain;
	private String username;
	private int category;

	/**
	 * username, userImageUri and category are not set here. They stay null or 0 until their
	 * setters are called.
	 */
	public Feed(long hotspotid, String title, String content,
			String description, String url, String ssid, String bssid,
			Where where, int hotspottype, int likeRate, int islike,
			String pageuri, String keyplain) {
		super();
		this.description = description;
		this.ssid = ssid;
		this.bssid = bssid;
		this.url = url;
		this.title = title;
		this.content = content;
		this.hotspotid = hotspotid;
		this.where = where;
		this.hotspottype = hotspottype;
		this.likeRate = likeRate;
		this.islike = islike;
		this.pageuri = pageuri;
		this.keyplain = keyplain;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getKeyplain() {
		return keyplain;
	}

	public void setKeyplain(String keyplain) {
		this.keyplain = keyplain;
	}

	public String getUserImageUri() {
		return userImageUri;
	}

	public void setUserImageUri(String userImageUri) {
		this.userImageUri = userImageUri;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getPageuri() {
		return pageuri;
	}

	public void setPageuri(String pageuri) {
		this.pageuri = pageuri;
	}

	/**
	 * Reads the islike field. Callers use getLike and setLike, not a getter named after the field.
	 */
	public int getLike() {
		return islike;
	}

	public void setLike(int islike) {
		this.islike = islike;
	}

	public int getLikeRate() {
		return likeRate;
	}

	public void setLikeRate(int likeRate) {
		this.likeRate = likeRate;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public Where getWhere() {
		return where;
	}

	public void setWhere(Where where) {
		this.where = where;
	}

	/** The place's name, or the network name when the place is not known. */
	public String getLocation() {
		return where == null ? ssid : where.location;
	}

	public String getStreet() {
		return where == null ? null : where.street;
	}

	public String getCity() {
		return where == null ? null : where.city;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getHotspotId() {
		return hotspotid;
	}

	public void setHotspotId(long id) {
		this.hotspotid = id;
	}

	public int getHotspottype() {
		return hotspottype;
	}

	public void setHotspottype(int hotspottype) {
		this.hotspottype = hotspottype;
	}

	@Override
	public int compareTo(Feed feed) {
		// Sorts in descending hotspotid order: with ids 5 and 9, the feed with 9 comes first. A
		// null feed compares as 0.
		int result = 0;
		if (feed != null) {
			if (hotspotid < feed.hotspotid)
				result = 1;
			else if (hotspotid == feed.hotspotid)
				result = 0;
			else if (hotspotid > feed.hotspotid) {
				result = -1;
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof Feed) {
			// Only hotspotid is compared, so feeds whose other fields differ still count as equal.
			return hotspotid == ((Feed) o).hotspotid;
		}
		return super.equals(o);
	}
}
