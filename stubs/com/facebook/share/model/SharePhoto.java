/** Stand-in for Facebook's SDK (a sign-in service, not rebuilt). */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    private Bitmap bitmap;
    private String caption;

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            photo.caption = caption;
            return this;
        }

        /**
         * build hands back the builder's single instance, so setter calls made after build still
         * change that photo, unlike the Facebook SDK, whose build creates a new SharePhoto.
         */
        public SharePhoto build() {
            return photo;
        }
    }
}
