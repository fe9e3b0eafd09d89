package com.ixsavan.trive.domain.models.general.filter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of a filter list: a header row only has a title, an option row (a {@link Brand},
 * {@link BrandFilter} or {@link Category}) has a name and a selection flag.
 */
public class FilterListItem implements Serializable {

    private static final long serialVersionUID = 7526472295622770002L;

    private String title;

    @SerializedName("name")
    private String name;

    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
