/*
 * Extends VersionAbstract with a specifications block read from the "specs" key and a "doors"
 * value that is kept as a String.
 */
package com.ixsavan.trive.domain.models.general.stockversion;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.version.VersionAbstract;

public class StockVersion extends VersionAbstract {

    @SerializedName("specs")
    private StockVersionSpecifications specsVersion;

    @SerializedName("doors")
    private String doors;

    private static final long serialVersionUID = 7526472295622770065L;

    public String getDoors() {
        return doors;
    }

    public void setDoors(String doors) {
        this.doors = doors;
    }

    /**
     * There is no setter for specsVersion, so it gets its value only through deserialization.
     */
    public StockVersionSpecifications getSpecsVersion() {
        return specsVersion;
    }

}
