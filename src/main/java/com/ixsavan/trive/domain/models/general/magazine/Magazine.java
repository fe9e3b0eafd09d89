/*
 * None of the fields carries a @SerializedName, so any JSON mapping would go by the Java field
 * names as written. Screens fill an article through its setters and hand it on whole.
 */
package com.ixsavan.trive.domain.models.general.magazine;

import java.io.Serializable;

/**
 * A magazine article; masterId is the model it is about. Passed between screens in a Bundle.
 */
public class Magazine implements Serializable {

    /**
     * Kept fixed so a serialized article can still be read after changes to the class that keep
     * its fields compatible.
     */
    private static final long serialVersionUID = 7526472295622770016L;

    private String title;

    private String header;

    private String subtitle;

    private String imageUrl;

    private String url;

    private String content;

    /**
     * Because this is an int, it reads 0 when it was never set.
     */
    private int masterId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMasterId() {
        return masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }
}
