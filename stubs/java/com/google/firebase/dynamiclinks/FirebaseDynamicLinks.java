/*
 * Stand-in for Firebase Dynamic Links. buildShortDynamicLink gives <domain prefix>/<random code>
 * and remembers which deep link it leads to. getDynamicLink(intent) gives the deep link of the
 * intent's data: a short link made here resolves to its deep link, any other data URI is taken as
 * the link itself, and an intent without data gives null. Tasks complete on the main thread after
 * the call returns.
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

    /** short link -> deep link */
    private final Map<String, Uri> deepLinks = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        PendingDynamicLinkData result = null;
        if (data != null) {
            Uri deepLink = deepLinks.get(data.toString());
            result = new PendingDynamicLinkData(deepLink != null ? deepLink : data);
        }
        return completeLater(result);
    }

    Task<ShortDynamicLink> shorten(String domainUriPrefix, Uri link) {
        StringBuilder shortLink = new StringBuilder(domainUriPrefix.endsWith("/") ? domainUriPrefix : domainUriPrefix + "/");
        for (int i = 0; i < 8; i++) shortLink.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        deepLinks.put(shortLink.toString(), link);
        return completeLater(new ShortDynamicLink(Uri.parse(shortLink.toString())));
    }

    private static <T> Task<T> completeLater(T result) {
        TaskCompletionSource<T> task = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> task.setResult(result));
        return task.getTask();
    }
}
