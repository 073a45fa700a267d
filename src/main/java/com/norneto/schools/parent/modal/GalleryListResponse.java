package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * The galleries of a school; after an image upload or delete, the changed gallery alone.
 */
public class GalleryListResponse extends BaseResponse {
    private List<ImageGallery> galleries;

    public List<ImageGallery> getGalleries() {
        return this.galleries;
    }

    /**
     * Replaces the gallery with the same id; a gallery not in the list is left out.
     */
    public void updateGallery(ImageGallery gallery) {
        if (this.galleries == null) {
            return;
        }
        for (int i = 0; i < this.galleries.size(); i++) {
            if (gallery.getId() != null && gallery.getId().equals(this.galleries.get(i).getId())) {
                this.galleries.set(i, gallery);
                return;
            }
        }
    }
}
