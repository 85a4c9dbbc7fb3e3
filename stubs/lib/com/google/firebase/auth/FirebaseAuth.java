/*
 * Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth, not served by
 * Maven Central): a plain sign-in service on this machine. signInWithCredential signs in the Google
 * account whose ID token the credential carries (the token's claims "sub", "name", "email" and
 * "picture" give the user) and keeps that user as the current one until signOut. The answer comes as
 * the real play-services Task, as Firebase's does.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        try {
            // An ID token is a JWT: header.claims.signature, each part base64url.
            String[] parts = credential.idToken.split("\\.");
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1],
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8));
            String picture = claims.optString("picture", null);
            FirebaseUser user = new FirebaseUser(claims.getString("sub"), claims.optString("name", null),
                    claims.optString("email", null), picture == null ? null : Uri.parse(picture));
            synchronized (this) {
                currentUser = user;
            }
            source.setResult(new AuthResult() {
            });
        } catch (Exception e) {
            source.setException(new Exception("The supplied auth credential is malformed.", e));
        }
        return source.getTask();
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
