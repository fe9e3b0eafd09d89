package com.ixsavan.trive.domain.models.general.model;

import java.io.Serializable;

/**
 * It allows the usage of an heterogeneous list
 * if an item is header or not. So you can use the same list for an adapter and display the
 * headers differently if this item is a header.
 */
public class ListableModel implements Serializable {

	private static final long serialVersionUID = 7526472295622770050L;

	/**
	 * Defaults to false, so every item counts as a non-header until setHeader(true) is called.
	 */
	private boolean isHeader;

	public boolean isHeader() {
		return isHeader;
	}

	public void setHeader(boolean header) {
		isHeader = header;
	}
}
