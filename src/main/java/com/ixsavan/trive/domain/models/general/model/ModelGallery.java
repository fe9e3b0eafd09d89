/*
 * Holds five image lists for a gallery. Gson fills them from the JSON keys design, interior,
 * conectivity, security and feature, and the object is also Java-serializable. Each getter hands
 * back the stored list itself rather than a copy, so a caller's edits show up in this object. Each
 * setter keeps its argument after casting it to ArrayList.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModelGallery implements Serializable {

    @SerializedName("design")
    private ArrayList<GalleryImage> design;

    @SerializedName("interior")
    private ArrayList<GalleryImage> interior;

    /**
     * Gson reads the key spelled exactly as in the annotation, so the field name plays no part in
     * which JSON key is matched.
     */
    @SerializedName("conectivity")
    private ArrayList<GalleryImage> conectivity;

    @SerializedName("security")
    private ArrayList<GalleryImage> security;

    @SerializedName("feature")
    private ArrayList<GalleryImage> feature;

    /**
     * The stream identifier is fixed so that serialized instances stay loadable; changing it makes
     * previously written objects fail to deserialize.
     */
    private static final long serialVersionUID = 7526472295622770001L;

    public List<GalleryImage> getDesign() {
        return design;
    }

    /**
     * The argument must be an ArrayList or null; any other List, such as one from List.of or
     * Arrays.asList, throws ClassCastException here.
     */
    public void setDesign(List<GalleryImage> design) {
        this.design = (ArrayList<GalleryImage>) design;
    }

    public List<GalleryImage> getInterior() {
        return interior;
    }

    public void setInterior(List<GalleryImage> interior) {
        this.interior = (ArrayList<GalleryImage>) interior;
    }

    public List<GalleryImage> getSecurity() {
        return security;
    }

    public void setSecurity(List<GalleryImage> security) {
        this.security = (ArrayList<GalleryImage>) security;
    }

    public List<GalleryImage> getConectivity() {
        return conectivity;
    }

    public void setConectivity(List<GalleryImage> conectivity) {
        this.conectivity = (ArrayList<GalleryImage>) conectivity;
    }

    public List<GalleryImage> getFeature() {
        return feature;
    }

    public void setFeature(List<GalleryImage> feature) {
        this.feature = (ArrayList<GalleryImage>) feature;
    }
}
