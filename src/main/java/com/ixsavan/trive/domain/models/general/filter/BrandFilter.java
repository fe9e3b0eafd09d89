/*
 * Brand that also reads a "slug" from JSON and exposes the inherited name again under
 * getFilterName.
 */
package com.ixsavan.trive.domain.models.general.filter;

import com.google.gson.annotations.SerializedName;

public class BrandFilter extends Brand {
	private static final long serialVersionUID = 7526472295622770015L;

	@SerializedName("slug")
	private String slug;

	public String getSlug() {
		return slug;
	}

	public String getFilterName() {
		return getName();
	}
}
