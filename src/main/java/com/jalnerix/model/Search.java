package com.jalnerix.model;

import java.io.Serializable;

/**
 * The saved search list is read back through Java serialization, so changing serialVersionUID
 * makes a saved list unreadable.
 */
public class Search implements Serializable {
	private static final long serialVersionUID = 7278161850936499901L;
	private String searchTitle;
	private String searchUrl;
	private String imageIdName = "";

	private int index;
	private boolean isEdit;

	public Search(String searchTitle, String searchUrl, String imageIdName) {
		this.searchTitle = searchTitle;
		this.searchUrl = searchUrl;
		this.imageIdName = imageIdName;
	}

	public String getSearchTitle() {
		return searchTitle;
	}

	public void setSearchTitle(String searchTitle) {
		this.searchTitle = searchTitle;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	public String getImageIdName() {
		return imageIdName;
	}

	public void setImageIdName(String imageIdName) {
		this.imageIdName = imageIdName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public boolean equals(Object o) {
		// Equal when url and title both match, ignoring case. index, imageIdName and the edit flag
		// are ignored. This is what lets addSearch's contains() reject duplicates. A null
		// searchUrl or searchTitle on the other object throws NullPointerException.
		if (o != null && o instanceof Search) {
			Search search = (Search) o;
			if (search.searchUrl.equalsIgnoreCase(searchUrl)
					&& search.searchTitle.equalsIgnoreCase(searchTitle)) {
				return true;
			}
		}
		return super.equals(o);
	}

	@Override
	public String toString() {
		return "Search [searchTitle=" + searchTitle + ", searchUrl="
				+ searchUrl + ", imageIdName=" + imageIdName + ", index="
				+ index + "]";
	}
}
