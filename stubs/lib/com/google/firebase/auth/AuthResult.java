/*
 * Stand-in for Firebase Authentication's AuthResult (com.google.firebase:firebase-auth, not served by
 * Maven Central): the result type of FirebaseAuth.signInWithCredential's Task; the app reads the
 * signed-in user from FirebaseAuth.getCurrentUser().
 */
package com.google.firebase.auth;

public interface AuthResult {
}
