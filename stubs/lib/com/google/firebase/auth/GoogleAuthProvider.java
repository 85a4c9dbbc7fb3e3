/*
 * Stand-in for Firebase Authentication's GoogleAuthProvider (com.google.firebase:firebase-auth, not
 * served by Maven Central): turns a Google ID token into the credential FirebaseAuth signs in with.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
