/*
 * Stand-in for the link a Dynamic Links intent carried: the deep link it leads to.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Only the link is kept; the minimum app version, click time and extensions that Firebase's class
 * gives are absent.
 */
public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
