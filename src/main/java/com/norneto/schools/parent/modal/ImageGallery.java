/*
 * Describes one photo gallery: its id, name, description, visibility, the ids of the classes it is
 * shared with, its images and when it was last changed.
 */
package com.norneto.schools.parent.modal;

import com.norneto.schools.framework.modal.Visibility;

import java.sql.Timestamp;
import java.util.List;

/**
 * A photo gallery, shared with everyone or with some classes.
 */
public class ImageGallery {
    /**
     * A String id, unlike the Long ids of the other models; GalleryListResponse.updateGallery
     * matches galleries on it with equals and replaces nothing when it is null.
     */
    private String id;
    private String name;
    private String description;
    private Visibility visibility;
    private List<Long> registeredClassIds;
    private List<ImageGalleryItem> items;
    private Timestamp lastModifiedTime;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public Visibility getVisibility() {
        return this.visibility;
    }

    public List<Long> getRegisteredClassIds() {
        return this.registeredClassIds;
    }

    public List<ImageGalleryItem> getItems() {
        return this.items;
    }

    public Timestamp getLastModifiedTime() {
        return this.lastModifiedTime;
    }
}
