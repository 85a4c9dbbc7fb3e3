/*
 * Runs a two-step sign-in. The activity launches the intent from login() itself and passes the
 * result back to onActivityResult. That method extracts the Google account and exchanges its ID
 * token for a Firebase session. The Google client is configured once, in init.
 */
package th.co.mirilix.bgm.login

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Intent
import android.util.Log

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider

import th.co.mirilix.bgm.R

/**
 * Google Sign-In: login() gives the sign-in intent; onActivityResult reads the signed-in account
 * and signs in to Firebase Auth with its Google credential, posting the FirebaseUser on
 * gmailMutableLiveData, or null when either step fails.
 */
class JLoginGmailViewModel(val activity: Activity, val lifecycle: Lifecycle) : ViewModel() {

    val gmailMutableLiveData: MutableLiveData<FirebaseUser?> = MutableLiveData()
    val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
    val mGoogleSignInClient: GoogleSignInClient

    init {
        // Requesting the ID token with the web client ID is what makes account.idToken non-null,
        // and the Firebase credential needs it.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso)
    }

    fun login(): Intent {
        return mGoogleSignInClient.signInIntent
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The account is read from the result Intent alone; a cancelled sign-in shows up as an
        // ApiException thrown by getResult.
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // getResult(ApiException::class.java) rethrows the task's ApiException so that the
            // catch below handles it; other exception types are not caught here.
            firebaseAuthWithGoogle(task.getResult(ApiException::class.java)!!)
        } catch (e: ApiException) {
            Log.v("GMAIL", "$e")
            gmailMutableLiveData.value = null
        }
    }

    fun firebaseAuthWithGoogle(account: GoogleSignInAccount) {
        // The null second argument is the access token, which a credential built from a Google ID
        // token does not need.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        // Passing the activity ties the listener to it, so the listener is removed when the
        // activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(activity) { task ->
            if (task.isSuccessful) {
                gmailMutableLiveData.value = mAuth.currentUser
            } else {
                Log.v("GMAIL", "${task.exception}")
                gmailMutableLiveData.value = null
            }
        }
    }
}
