// Stand-in for the Firebase Realtime Database (not served here): a place in the tree to read,
// listen to and write.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null, null);
    }

    /**
     * Unlike Firebase, this accepts keys containing . # $ [ or ].
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /** null removes the node; any other value is stored as Gson writes it. */
    public void setValue(Object value) {
        database.write(path, value == null ? null : database.gson.toJsonTree(value));
    }
}
