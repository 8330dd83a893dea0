/*
 * Holds one image address, which SlidingImageAdapter passes to Picasso as the page's source.
 */
package com.minedor.ashpazi.Datamodel;

public class ImageModel {
    private String image_drawable;

    public String getImage_drawable() {
        return image_drawable;
    }

    public void setImage_drawable(String image_drawable) {
        this.image_drawable = image_drawable;
    }
}
