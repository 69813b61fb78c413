/*
 * Stand-in for Firebase Dynamic Links. buildShortDynamicLink gives <domain prefix>/<random code>
 * and remembers which deep link it leads to (the same deep link keeps its short link).
 * getDynamicLink(intent) gives the deep link of the intent's data: a short link made here resolves
 * to its deep link, any other data URI is taken as the link itself, and an intent without data
 * gives null. Tasks complete on the main thread after the call returns.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();
    private static final String CODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** short link -> deep link, and back */
    private final Map<String, Uri> deepLinks = new HashMap<>();
    private final Map<String, Uri> shortLinks = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        PendingDynamicLinkData result = null;
        if (data != null) {
            Uri deepLink;
            synchronized (this) {
                deepLink = deepLinks.get(data.toString());
            }
            result = new PendingDynamicLinkData(deepLink != null ? deepLink : data);
        }
        TaskCompletionSource<PendingDynamicLinkData> task = new TaskCompletionSource<>();
        PendingDynamicLinkData found = result;
        new Handler(Looper.getMainLooper()).post(() -> task.setResult(found));
        return task.getTask();
    }

    Task<ShortDynamicLink> shorten(String domainUriPrefix, Uri link) {
        TaskCompletionSource<ShortDynamicLink> task = new TaskCompletionSource<>();
        Handler main = new Handler(Looper.getMainLooper());
        if (link == null || domainUriPrefix == null || !domainUriPrefix.matches("https?://[^/?#]+(/[^?#]*)?")) {
            IllegalArgumentException error = new IllegalArgumentException(
                    "A link and an http(s) domain URI prefix are needed: " + link + ", " + domainUriPrefix);
            main.post(() -> task.setException(error));
            return task.getTask();
        }
        String prefix = domainUriPrefix.endsWith("/") ? domainUriPrefix : domainUriPrefix + "/";
        Uri shortLink;
        synchronized (this) {
            shortLink = shortLinks.get(prefix + " " + link);
            if (shortLink == null) {
                do {
                    StringBuilder code = new StringBuilder();
                    for (int i = 0; i < 8; i++) code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
                    shortLink = Uri.parse(prefix + code);
                } while (deepLinks.containsKey(shortLink.toString()));
                deepLinks.put(shortLink.toString(), link);
                shortLinks.put(prefix + " " + link, shortLink);
            }
        }
        ShortDynamicLink result = new ShortDynamicLink(shortLink);
        main.post(() -> task.setResult(result));
        return task.getTask();
    }
}
