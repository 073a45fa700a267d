/*
 * Builds a gallery card from the gallery's items. Two static helpers derive the thumbnail URL and
 * the count line from those items, so they can run before the superclass constructor.
 */
package com.norneto.schools.parent.menu.cards;

import android.content.Context;

import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.modal.ImageGallery;

/**
 * A gallery with its image count; its first image, if any, is the thumbnail.
 */
public class GalleryCard extends SmallInfoExtCard {

    public GalleryCard(Context context, int drawableResource, String name, String tertiaryTitle, ImageGallery gallery,
                       OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longClickListener) {
        super(context, drawableResource, getFirstImageUrl(gallery), name, getImageCount(gallery), tertiaryTitle, gallery, clickListener, longClickListener);
    }

    /**
     * "1 Image", "3 Images" or "No Images".
     */
    private static String getImageCount(ImageGallery gallery) {
        // A null item list counts as zero; two items give "2 Images".
        int count = gallery.getItems() != null ? gallery.getItems().size() : 0;
        return count == 0 ? "No Images" : count + (count > 1 ? " Images" : " Image");
    }

    private static String getFirstImageUrl(ImageGallery gallery) {
        // Uses the id of item 0; a null or empty list gives a null URL.
        return gallery.getItems() != null && !gallery.getItems().isEmpty()
                ? ParentRESTClient.getInstance().getGalleryImage(gallery.getItems().get(0).getId()) : null;
    }
}
