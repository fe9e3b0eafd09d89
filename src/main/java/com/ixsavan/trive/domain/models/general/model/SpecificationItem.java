/*
 * Gson fills this read-only pair from the JSON. A unit such as "CV" is part of the value text, not
 * a separate field.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line of a technical sheet, e.g. {"title":"Potencia","value":"110 CV"}.
 */
public class SpecificationItem implements Serializable {

    private static final long serialVersionUID = 7526472295622770014L;

    @SerializedName("title")
    private String title;

    @SerializedName("value")
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
