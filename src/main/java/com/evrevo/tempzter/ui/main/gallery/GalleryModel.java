/*
 * Holds one bucket_image_path string behind a plain getter and setter.
 */
package com.evrevo.tempzter.ui.main.gallery;

public class GalleryModel {
    public String bucket_image_path;

    public String getBucket_image_path() {
        return this.bucket_image_path;
    }

    public void setBucket_image_path(String bucket_image_path) {
        this.bucket_image_path = bucket_image_path;
    }
}
