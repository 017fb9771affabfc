// Stand-in for the Firebase Realtime Database (not served here): the in-process tree never
// cancels a listener, so no error is ever made.
package com.google.firebase.database;

/**
 * Carries no code or message, unlike Firebase's DatabaseError.
 */
public class DatabaseError {
}
