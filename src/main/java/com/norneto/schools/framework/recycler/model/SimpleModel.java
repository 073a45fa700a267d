/*
 * A value object for one row of RecyclerViewAdapter. The constructor sets every field once and the
 * getters only read them. The optional id is exposed as the Identity unique id.
 */
package com.norneto.schools.framework.recycler.model;

import com.norneto.schools.framework.modal.Identity;

/**
 * A plain list row: an image resource, a title and two description lines, with an optional id.
 */
public class SimpleModel implements Identity {

    private int image;
    private String title;
    private String description1;
    private String description2;
    /**
     * A boxed Long, so a row can have no id, in which case getUniqueId returns null.
     */
    private Long id;

    public SimpleModel(int image, String title, String description1, String description2, Long id) {
        this.image = image;
        this.title = title;
        this.description1 = description1;
        this.description2 = description2;
        this.id = id;
    }

    /**
     * A resource id, which RecyclerViewAdapter passes to ImageView.setImageResource.
     */
    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    @Override
    public Long getUniqueId() {
        return id;
    }
}
