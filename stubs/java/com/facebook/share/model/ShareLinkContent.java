// Stand-in for the Facebook SDK's ShareLinkContent: the link that the share dialog posts.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /**
         * Title, description and image are dropped here, so the built content carries only the
         * link URL, unlike the Facebook SDK builder, which keeps them on the content.
         */
        public Builder setContentTitle(String title) {
            return this;
        }

        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
