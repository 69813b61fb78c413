/*
 * Stand-in for the Firebase Realtime Database client: one in-process JSON-like tree for the whole
 * process (nested sorted maps whose leaves are strings). setValue writes into it at once; the live
 * listeners of every path whose data the write changed (the path itself, its ancestors and its
 * descendants) and the write's Task are then delivered on the main thread, after the call has
 * returned. Single reads are delivered the same way. The app uses it from the main thread only.
 *
 * Host hook: FirebaseDatabase.resetForTests() empties the tree and drops every listener (callbacks
 * still queued go with the main looper, which the host resets between tests). Data the owner would
 * keep in the console (T&C, AdsShow, schedule) is written by the host through the same API
 * (getReference(..).setValue(..)).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** null (empty database) or a sorted map; never changed in place, a write copies its path. */
    private Object root;
    private final List<Live> live = new ArrayList<>();

    private static final class Live {
        final List<String> path;
        final ValueEventListener listener;

        Live(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Only the path form is offered here, while Firebase also has getReference() with no argument
     * for the root.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, TreeValues.split(path, new ArrayList<>()));
    }

    public static void resetForTests() {
        INSTANCE.root = null;
        INSTANCE.live.clear();
    }

    Task<Void> write(List<String> path, Object value) {
        Object node = TreeValues.toNode(value);
        List<Object> before = new ArrayList<>();
        List<Live> touched = new ArrayList<>();
        for (Live l : live) {
            if (related(path, l.path)) {
                touched.add(l);
                before.add(TreeValues.get(root, l.path));
            }
        }
        root = TreeValues.put(root, path, 0, node);
        for (int i = 0; i < touched.size(); i++) {
            Object after = TreeValues.get(root, touched.get(i).path);
            if (!Objects.equals(before.get(i), after)) {
                ValueEventListener listener = touched.get(i).listener;
                // A delivery already posted still runs if the listener is removed before the main
                // thread reaches it, while Firebase makes no further calls to a removed listener.
                post(() -> listener.onDataChange(new DataSnapshot(after)));
            }
        }
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        post(() -> done.setResult(null));
        return done.getTask();
    }

    void readOnce(List<String> path, ValueEventListener listener) {
        post(() -> listener.onDataChange(new DataSnapshot(TreeValues.get(root, path))));
    }

    void addLive(List<String> path, ValueEventListener listener) {
        live.add(new Live(path, listener));
        readOnce(path, listener);
    }

    void removeLive(List<String> path, ValueEventListener listener) {
        live.removeIf(l -> l.path.equals(path) && l.listener == listener);
    }

    /** One path is the other or lies below it. */
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
