/*
 * Stand-in for a shortened dynamic link made by DynamicLink.Builder.buildShortDynamicLink().
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Only the short link is kept; the preview link and warnings that Firebase's class gives are
 * absent.
 */
public class ShortDynamicLink {

    private final Uri shortLink;

    ShortDynamicLink(Uri shortLink) {
        this.shortLink = shortLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }
}
