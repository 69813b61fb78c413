/*
 * Stand-in for the Dynamic Links link builder: setLink (the deep link) and setDomainUriPrefix,
 * then buildShortDynamicLink() asks FirebaseDynamicLinks for a short link under that prefix. The
 * Android parameters (package, minimum version) are accepted and not kept: no store or install
 * step exists here to act on them.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class AndroidParameters {

        private AndroidParameters() {
        }

        public static final class Builder {

            public Builder(String packageName) {
            }

            public Builder setMinimumVersion(int minimumVersion) {
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }

    public static final class Builder {

        private final FirebaseDynamicLinks links;
        private Uri link;
        private String domainUriPrefix;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            return this;
        }

        /**
         * The short link is made locally and no Firebase service is called, so the returned Task
         * never fails on network or project errors.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return links.shorten(domainUriPrefix, link);
        }
    }
}
