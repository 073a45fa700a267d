package com.norneto.schools.parent.modal;

/**
 * One image of a gallery. The position is its index in the gallery, set by the pager showing it.
 */
public class ImageGalleryItem {
    private String id;
    private int viewCount;
    private int position;

    public String getId() {
        return this.id;
    }

    /**
     * For example "1 View" or "12 Views".
     */
    public String getViewCountString() {
        return this.viewCount + (this.viewCount == 1 ? " View" : " Views");
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
