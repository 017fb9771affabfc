// Stand-in for Firebase Storage (not served here): the bucket is a folder on this machine, named
// by the system property firebase.storage.bucket.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference(String location) {
        return new StorageReference(location);
    }
}
