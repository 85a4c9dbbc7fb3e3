/*
 * Wraps the JCache user store for the main screen. Saving a user also publishes it through
 * resultMutableLiveData, and two checks report whether cached user data exists. The object
 * registers itself with the given Lifecycle at construction and unregisters on ON_DESTROY. The
 * other lifecycle callbacks only log.
 */
package th.co.mirilix.bgm.main

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.util.Log
import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.z_model.Gson_Param_User
import th.co.mirilix.bgm.z_util.JCache

class ViewModel_Main(val lifecycle: Lifecycle, val activity: Activity): ViewModel(), LifecycleObserver {

    var jCache: JCache
    val resultMutableLiveData = MutableLiveData<Gson_Param_User>()

    init {
        lifecycle.addObserver(this)
        jCache = JCache(activity)
    }

    fun loadAPI(){
        val user = jCache.loadUser()

        if(user != null)
        {
            val secretCode = activity.resources.getString(R.string.SECRET_CODE)
            val os = activity.resources.getString(R.string.OS)


        }
    }

    /**
     * A null result is ignored entirely, leaving both the LiveData value and the cache unchanged.
     * Assigning value directly on MutableLiveData must happen on the main thread.
     */
    fun cacheDataAndPushToSubscribe(result: Gson_Param_User?){
        if (result != null) {
            resultMutableLiveData.value = result
            jCache.saveUser(result)
        }
    }

    fun isUserInfo(): Boolean {
        return jCache.isUserInfo()
    }

    /**
     * Unlike isUserInfo, which leaves the check to JCache, this loads the stored user and tests it
     * for null.
     */
    fun isUser(): Boolean {
        val user = jCache.loadUser()
        return user != null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Log.v("onStart", "onStart called")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Log.v("onResume", "onResume called")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        Log.v("onPause", "onPause called")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Log.v("onStop", "onStop called")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.v("onDestroy", "onDestroy called")
        // Removing the observer here stops the Lifecycle from keeping a reference to this object
        // after the screen is destroyed.
        lifecycle.removeObserver(this)
    }

    override fun onCleared() {
        super.onCleared()
        Log.v("onCleared", "on cleared called")
    }

}
