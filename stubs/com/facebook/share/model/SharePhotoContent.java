/** Stand-in for Facebook's SDK (a sign-in service, not rebuilt). */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent {
    private final List<SharePhoto> photos = new ArrayList<>();

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        /**
         * build hands back the builder's single instance, so photos added after build still appear
         * in it, unlike the Facebook SDK, whose build creates new content.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
