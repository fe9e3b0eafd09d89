/*
 * Concrete FilterListItem for a car brand, built either empty for Gson or with its name and
 * selection state set through the inherited setters.
 */
package com.ixsavan.trive.domain.models.general.filter;

public class Brand extends FilterListItem {

	private static final long serialVersionUID = 7526472295622770063L;

	public Brand() {
		super();
	}

	public Brand(String name, boolean isSelected) {
		setSelected(isSelected);
		setName(name);
	}

}
