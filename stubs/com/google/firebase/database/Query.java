// Stand-in for the Firebase Realtime Database (not served here): a path with an optional
// orderByChild range.
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final Double start;
    private final Double end;

    Query(FirebaseDatabase database, String path, String orderBy, Double start, Double end) {
        this.database = database;
        this.path = FirebaseDatabase.trim(path);
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, start, end);
    }

    public Query startAt(double value) {
        return new Query(database, path, orderBy, value, end);
    }

    public Query endAt(double value) {
        return new Query(database, path, orderBy, start, value);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** The whole tree is always in memory, so it is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(this, listener, null);
        return listener;
    }

    /** Tells the listener the value once, at the next sync, and then forgets it. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(this, listener, null).once = true;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(this, null, listener);
        return listener;
    }

    String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The children in key order, or those in range ordered by the orderByChild value. */
    LinkedHashMap<String, JsonElement> children() {
        JsonElement node = database.read(path);
        // A TreeMap sorts keys as plain strings, so "10" comes before "9", whereas Firebase puts
        // keys that read as 32-bit integers first, in numeric order.
        Map<String, JsonElement> byKey = new TreeMap<>();
        if (node != null && node.isJsonObject()) {
            node.getAsJsonObject().entrySet().forEach(e -> byKey.put(e.getKey(), e.getValue()));
        }
        List<Map.Entry<String, JsonElement>> entries = new ArrayList<>(byKey.entrySet());
        if (orderBy != null) {
            // Children whose orderByChild value is missing or not a number are dropped even with
            // no range set, where Firebase keeps them and orders them around the numbers.
            entries.removeIf(e -> orderValue(e.getValue()) == null
                    || (start != null && orderValue(e.getValue()) < start)
                    || (end != null && orderValue(e.getValue()) > end));
            entries.sort(Comparator.comparing(e -> orderValue(e.getValue())));
        }
        LinkedHashMap<String, JsonElement> result = new LinkedHashMap<>();
        entries.forEach(e -> result.put(e.getKey(), e.getValue()));
        return result;
    }

    private Double orderValue(JsonElement child) {
        JsonElement value = child.isJsonObject() ? child.getAsJsonObject().get(orderBy) : null;
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                ? value.getAsDouble() : null;
    }
}
