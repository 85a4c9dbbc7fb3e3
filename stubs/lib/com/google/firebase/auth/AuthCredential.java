/*
 * Stand-in for Firebase Authentication's AuthCredential (com.google.firebase:firebase-auth, not served
 * by Maven Central): the credential GoogleAuthProvider makes, carrying the Google ID token that
 * FirebaseAuth.signInWithCredential signs in with.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
