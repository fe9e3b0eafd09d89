/*
 * Gson model wrapping the list of VersionFavorite entries found under the "versions" key.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.version;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.version.VersionFavorite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VersionsResponse implements Serializable {

	private static final long serialVersionUID = 7926472885622770042L;

	@SerializedName("versions")
	private ArrayList<VersionFavorite> versions;

	/**
	 * Returns the stored list itself, so changes made by the caller alter this response; it is
	 * null when the key was absent.
	 */
	public List<VersionFavorite> getVersions() {
		return versions;
	}

	/**
	 * Only an ArrayList is accepted here; another List type fails the cast with
	 * ClassCastException.
	 */
	public void setVersions(List<VersionFavorite> versions) {
		this.versions = (ArrayList<VersionFavorite>) versions;
	}
	
}
