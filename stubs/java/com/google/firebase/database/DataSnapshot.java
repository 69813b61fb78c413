/*
 * Stand-in for a Realtime Database snapshot: the (unchanging) data at one path of the stand-in's
 * tree at the time of the event, with the children in key order (integer keys first, numerically).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Offers no getKey(), child() or getChildrenCount(), which Firebase's DataSnapshot has.
 */
public class DataSnapshot {

    private final Object node;

    DataSnapshot(Object node) {
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Object child : ((Map<?, ?>) node).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /**
     * The data mapped onto String, Object (plain maps, lists and strings) or a model class (no-arg
     * constructor, public fields); null when there is no data.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) TreeValues.convert(node, valueType);
    }
}
