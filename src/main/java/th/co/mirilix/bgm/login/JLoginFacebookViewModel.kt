/*
 * Wraps the Facebook SDK so that an activity only forwards its results and observes a Bundle. The
 * callback that init registers on the button through the CallbackManager receives each outcome. A
 * second, asynchronous Graph request then turns the access token into profile fields. The activity
 * must pass every onActivityResult here, or the callback never runs.
 */
package th.co.mirilix.bgm.login

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton

import org.json.JSONObject

/**
 * Facebook login: login() starts it for public_profile and email, onActivityResult hands the
 * result to the CallbackManager, and a successful login reads the user's "me" fields, posted on
 * facebookMutableLiveData as a Bundle; a cancelled or failed login posts null.
 */
class JLoginFacebookViewModel(val activity: Activity, val lifecycle: Lifecycle, val loginButton: LoginButton) : ViewModel(), LifecycleObserver {

    val facebookMutableLiveData: MutableLiveData<Bundle> = MutableLiveData()
    val callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * The same read permissions go to the button and to login(), so both paths ask for the profile
     * and the email.
     */
    val permissions = listOf("public_profile", "email")

    init {
        lifecycle.addObserver(this)
        loginButton.setReadPermissions(permissions)
        loginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // A successful login carries only a token; the profile is posted later by
                // fetchUser, not here.
                fetchUser(loginResult)
            }

            override fun onCancel() {
                // Cancel and error both post null, so observers cannot tell them apart; only the
                // error is logged.
                facebookMutableLiveData.value = null
            }

            override fun onError(error: FacebookException) {
                Log.v("FACEBOOK", "$error")
                facebookMutableLiveData.value = null
            }
        })
    }

    fun login() {
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun fetchUser(loginResult: LoginResult) {
        // The callback receives the user JSON, or a null user when the Graph request fails, and
        // that null is posted like a failed login.
        val request = GraphRequest.newMeRequest(loginResult.accessToken) { user, response ->
            Log.v("FACEBOOK", "$response")
            facebookMutableLiveData.value = if (user != null) getFacebookData(user) else null
        }
        val parameters = Bundle()
        // The Graph API returns only the listed fields; picture.type(large) nests the image URL
        // under picture.data.url, which is where getFacebookData reads it.
        parameters.putString("fields", "id,email,first_name,last_name,picture.type(large)")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Every key Activity_Login reads is put, as "" when the user's answer lacks it (email is absent
     * when the user declines it).
     */
    fun getFacebookData(user: JSONObject): Bundle {
        val bundle = Bundle()
        bundle.putString("idFacebook", user.optString("id"))
        bundle.putString("email", user.optString("email"))
        bundle.putString("first_name", user.optString("first_name"))
        bundle.putString("last_name", user.optString("last_name"))
        // Each step of the picture path is null-safe, so a missing picture or data object gives ""
        // rather than null.
        bundle.putString("profile_pic", user.optJSONObject("picture")?.optJSONObject("data")?.optString("url") ?: "")
        return bundle
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Unregistering stops the button from delivering results to this ViewModel once the
        // activity is destroyed.
        loginButton.unregisterCallback(callbackManager)
        lifecycle.removeObserver(this)
    }
}
