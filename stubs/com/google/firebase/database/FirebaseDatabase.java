// Stand-in for the Firebase Realtime Database (not served here): one in-process JSON tree per
// running application, events delivered later on the main looper.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Gson gson = new Gson();
    private final Application app;
    private JsonObject root = new JsonObject();
    private final List<Registration> registrations = new ArrayList<>();
    private boolean syncPosted;

    private FirebaseDatabase(Application app) {
        this.app = app;
    }

    /** The default database belongs to the running application, as Firebase's default app does. */
    public static synchronized FirebaseDatabase getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) {
            instance = new FirebaseDatabase(current);
        }
        return instance;
    }

    /** The tree lives in memory only, so there is nothing to switch. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    static String trim(String path) {
        return path.replaceAll("^/+|/+$", "");
    }

    private static String[] split(String path) {
        return trim(path).isEmpty() ? new String[0] : trim(path).split("/+");
    }

    synchronized JsonElement read(String path) {
        // ".info/connected" always reads true here, where Firebase reports whether the client is
        // actually connected to its server.
        if (trim(path).equals(".info/connected")) {
            return new JsonPrimitive(true);
        }
        JsonElement node = root;
        for (String key : split(path)) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node == null ? null : node.deepCopy();
    }

    synchronized void write(String path, JsonElement value) {
        String[] keys = split(path);
        if (keys.length == 0) {
            root = value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
        } else {
            JsonObject node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                JsonElement next = node.get(keys[i]);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    node.add(keys[i], next);
                }
                node = next.getAsJsonObject();
            }
            if (value == null || value.isJsonNull()) {
                node.remove(keys[keys.length - 1]);
            } else {
                node.add(keys[keys.length - 1], value);
            }
        }
        postSync();
    }

    synchronized Registration register(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
        Registration registration = new Registration(query, valueListener, childListener);
        registrations.add(registration);
        postSync();
        return registration;
    }

    private void postSync() {
        if (!syncPosted) {
            syncPosted = true;
            new Handler(Looper.getMainLooper()).post(this::sync);
        }
    }

    /** Tells every listener what changed under its path since it was last told. */
    private void sync() {
        List<Registration> current;
        synchronized (this) {
            syncPosted = false;
            current = new ArrayList<>(registrations);
        }
        for (Registration reg : current) {
            String key = reg.query.getKey();
            if (reg.valueListener != null) {
                // A value listener reads the bare path, so orderByChild, startAt and endAt on its
                // query are ignored here, while Firebase would give only the matching children in
                // that order.
                JsonElement now = read(reg.query.path);
                if (reg.first || !Objects.equals(now, reg.lastValue)) {
                    reg.first = false;
                    reg.lastValue = now;
                    reg.valueListener.onDataChange(new DataSnapshot(gson, key, now));
                    if (reg.once) {
                        synchronized (this) {
                            registrations.remove(reg);
                        }
                    }
                }
                continue;
            }
            // Only added, changed and removed are reported; onChildMoved is never called, even
            // when a child's place in the orderByChild order changes, which Firebase reports as a
            // move.
            LinkedHashMap<String, JsonElement> now = reg.query.children();
            String previous = null;
            for (Map.Entry<String, JsonElement> child : now.entrySet()) {
                JsonElement old = reg.lastChildren.get(child.getKey());
                DataSnapshot snapshot = new DataSnapshot(gson, child.getKey(), child.getValue());
                if (old == null) {
                    reg.childListener.onChildAdded(snapshot, previous);
                } else if (!old.equals(child.getValue())) {
                    reg.childListener.onChildChanged(snapshot, previous);
                }
                previous = child.getKey();
            }
            for (Map.Entry<String, JsonElement> old : reg.lastChildren.entrySet()) {
                if (!now.containsKey(old.getKey())) {
                    reg.childListener.onChildRemoved(new DataSnapshot(gson, old.getKey(), old.getValue()));
                }
            }
            reg.lastChildren = now;
        }
    }

    static class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        boolean first = true;
        boolean once;
        JsonElement lastValue;
        LinkedHashMap<String, JsonElement> lastChildren = new LinkedHashMap<>();

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }
}
