/*
 * Sends user requests to the server through Retrofit and keeps the latest user in a JCache store
 * built on the activity. Each request, whether it reads, creates, updates, edits a profile or asks
 * for a forgotten password, ends in cacheDataAndPushToSubscribe, which saves a non-null body and
 * sets resultMutableLiveData, so one observer stream reports all of them. Reads, updates and
 * profile edits need a cached user with data to supply the sid, while genUser and forgotUser run
 * without one. The instance also watches the lifecycle passed in, logs each event and detaches at
 * ON_DESTROY.
 */
package th.co.mirilix.bgm.login

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.net.Uri
import android.util.Log

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.z_model.Gson_Param_User
import th.co.mirilix.bgm.z_service.APIService
import th.co.mirilix.bgm.z_service.iService
import th.co.mirilix.bgm.z_util.JCache
import th.co.mirilix.bgm.z_util.Util

/**
 * Keeps the given lifecycle and activity for its whole life; the activity supplies the OS string
 * resource, backs the cache and is used for the upload path lookup.
 */
class ViewModel_User(val lifecycle: Lifecycle,val activity: Activity) : ViewModel(), LifecycleObserver {

    /**
     * One stream serves every request below, so a value does not say which call produced it, and
     * an observer that starts two calls at once cannot tell the answers apart.
     */
    val resultMutableLiveData: MutableLiveData<Gson_Param_User> = MutableLiveData()
    var jCache :JCache

    init {
        // Registering here is what makes the annotated handlers below receive events; onDestroy
        // undoes it.
        lifecycle.addObserver(this)
        jCache = JCache(activity)
    }

    fun viewUser() {
        val user = jCache.loadUser()
        if(user!=null && user.data!=null){
            val os = activity.resources.getString(R.string.OS)
            // Without a cached user and its data no request goes, and observers hear null.
            val call = APIService().createService()!!.viewUser(user.data.sid,"member","read",os)
            call.enqueue(object : Callback<Gson_Param_User> {
                override fun onResponse(call: Call<Gson_Param_User>, response: Response<Gson_Param_User>) {
                    // Retrofit's body() is null for a non-2xx status, so an HTTP error reaches
                    // observers as null, just like a network failure in onFailure.
                    cacheDataAndPushToSubscribe(response.body())
                }

                override fun onFailure(call: Call<Gson_Param_User>, t: Throwable) {
                    cacheDataAndPushToSubscribe(null)
                }
            })
        } else {
            cacheDataAndPushToSubscribe(null)
        }
    }

    fun genUser(sID:String,
                first_name:String,
                last_name:String,
                email:String,
                birthdate:String,
                image_url:String,
                psw:String,
                type:String,
                mobile:String,
                ac:String) {
        // The type is logged to analytics before the request is built, so the event is recorded
        // even if the call later fails.
        Util.firebaseAnalyticLogin(type,activity)
        val os = activity.resources.getString(R.string.OS)
        // createService() is forced non-null with !!, so a null service throws a
        // NullPointerException here, on the caller's thread, before any callback can publish.
        val call = APIService().createService()!!.getUser(
                sID,
                first_name,
                last_name,
                email,
                birthdate,
                image_url,
                psw,
                type,
                mobile,
                "member",ac,os,"YOUR_API_SECRET")
        call.enqueue(object : Callback<Gson_Param_User> {
            override fun onResponse(call: Call<Gson_Param_User>, response: Response<Gson_Param_User>) {
                // On success the returned user replaces whatever was cached, even if none was
                // cached before.
                cacheDataAndPushToSubscribe(response.body())
                Log.v("GMAIL","SUCCESS")
            }

            override fun onFailure(call: Call<Gson_Param_User>, t: Throwable) {
                cacheDataAndPushToSubscribe(null)
                Log.v("GMAIL","$t")
            }
        })
    }

    /**
     * Only email and birthdate carry values; the other text fields go as empty strings with the
     * action "update". Unlike viewUser, a missing cached user sends nothing and publishes nothing,
     * so observers get no answer at all.
     */
    fun updateUser(email:String,birthdate:String) {
        val user = jCache.loadUser()
        if(user!=null && user.data!=null){
            val os = activity.resources.getString(R.string.OS)
            val call = APIService().createService()!!.getUser(
                    user.data.sid,
                    "",
                    "",
                    email,
                    birthdate,
                    "",
                    "",
                    "",
                    "",
                    "member","update",os,"YOUR_API_SECRET")
            call.enqueue(object : Callback<Gson_Param_User> {
                override fun onResponse(call: Call<Gson_Param_User>, response: Response<Gson_Param_User>) {
                    cacheDataAndPushToSubscribe(response.body())
                }

                override fun onFailure(call: Call<Gson_Param_User>, t: Throwable) {
                    cacheDataAndPushToSubscribe(null)
                }
            })
        }
    }

    fun editProfileUser(
            uri: Uri?,
            fn:String,
            ln:String,
            gd:String,
            mb:String,
            ad:String,
            sd:String,
            d:String,
            pv:String,
            pc:String,
            ct:String
    ) {
        // Same silent return as updateUser when no user with data is cached.
        val user = jCache.loadUser()
        if(user!=null && user.data!=null){
            val sid = RequestBody.create(MediaType.parse("text/plain"),user.data.sid)
            val os = RequestBody.create(MediaType.parse("text/plain"), activity.resources.getString(R.string.OS))
            val section = RequestBody.create(MediaType.parse("text/plain"), "member")
            val ac = RequestBody.create(MediaType.parse("text/plain"), "updateprofile")
            // Each of these vals shadows the parameter of the same name, wrapping the String as a
            // text/plain part; from here on fn and the rest are RequestBody values, not Strings.
            val fn = RequestBody.create(MediaType.parse("text/plain"), fn)
            val ln = RequestBody.create(MediaType.parse("text/plain"), ln)
            val gd = RequestBody.create(MediaType.parse("text/plain"), gd)
            val mb = RequestBody.create(MediaType.parse("text/plain"), mb)
            val ad = RequestBody.create(MediaType.parse("text/plain"), ad)
            val sd = RequestBody.create(MediaType.parse("text/plain"), sd)
            val d = RequestBody.create(MediaType.parse("text/plain"), d)
            val pv = RequestBody.create(MediaType.parse("text/plain"), pv)
            val pc = RequestBody.create(MediaType.parse("text/plain"), pc)
            val countryID = RequestBody.create(MediaType.parse("text/plain"), ct)

            // With an image the editUser overload that takes a file part is used; without one the
            // overload with no file part is called, and the text parts are the same in both.
            if(uri!=null){
                val filename = Util.getRealPathFromURIPath(uri, activity)
                Log.v("picture","$filename")
                // OkHttp reads the file only when it writes the request body, so a path that names
                // no readable file fails later, in onFailure, rather than here.
                val file = File(filename)
                val mFile = RequestBody.create(MediaType.parse("image/*"), file)
                // The part is named "pic" and carries the file's own name; a path ending in
                // photo.jpg uploads as photo.jpg.
                val fileToUpload = MultipartBody.Part.createFormData("pic", file.name, mFile)
                val call = APIService().createService()!!.editUser(
                        sid,fileToUpload,fn,ln,gd,mb,ad,sd,d,pv,pc,countryID,ac,section,os
                )
                call.enqueue(object : Callback<Gson_Param_User> {
                    override fun onResponse(call: Call<Gson_Param_User>, response: Response<Gson_Param_User>) {
                        cacheDataAndPushToSubscribe(response.body())
                    }
                    override fun onFailure(call: Call<Gson_Param_User>, t: Throwable) {
                        cacheDataAndPushToSubscribe(null)
                    }
                })
            }else{
                val call = APIService().createService()!!.editUser(
                        sid,fn,ln,gd,mb,ad,sd,d,pv,pc,countryID,ac,section,os
                )
                call.enqueue(object : Callback<Gson_Param_User> {
                    override fun onResponse(call: Call<Gson_Param_User>, response: Response<Gson_Param_User>) {
                        cacheDataAndPushToSubscribe(response.body())
                    }
                    override fun onFailure(call: Call<Gson_Param_User>, t: Throwable) {
                        cacheDataAndPushToSubscribe(null)
                    }
                })
            }
        }
    }

    /**
     * Needs no cached user: sid is empty, the type is "email", the section "member-forgot" and the
     * action "login"; the last argument comes from a string resource rather than the literal that
     * genUser and updateUser pass.
     */
    fun forgotUser(email:String) {
        val sc = activity.resources.getString(R.string.SECRET_CODE)
        val os = activity.resources.getString(R.string.OS)
        val call = APIService().createService()!!.getUser(
                "",
                "",
                "",
                email,
                "",
                "",
                "",
                "email",
                "",
                "member-forgot","login",os,sc)
        call.enqueue(object : Callback<Gson_Param_User> {
            override fun onResponse(call: Call<Gson_Param_User>, response: Response<Gson_Param_User>) {
                cacheDataAndPushToSubscribe(response.body())
                Log.v("GMAIL","SUCCESS")
            }

            override fun onFailure(call: Call<Gson_Param_User>, t: Throwable) {
                cacheDataAndPushToSubscribe(null)
                Log.v("GMAIL","$t")
            }
        })
    }

    /**
     * Only a non-null body is cached. A failed call or an empty body leaves the cache untouched and
     * is published as null, so observers learn of the failure. Any non-null body overwrites the
     * cached user, whichever request produced it, including forgotUser.
     */
    fun cacheDataAndPushToSubscribe(result: Gson_Param_User?) {
        if (result != null) {
            jCache.saveUser(result)
        }
        // setValue must run on the main thread; it is reached from Retrofit callbacks and directly
        // from viewUser, so both viewUser's callers and the callback executor must be on that
        // thread.
        resultMutableLiveData.value = result
    }

   /**
    * Reads the cache twice, once for the log and once for the result.
    */
   fun isUserInfo(): Boolean {
        Log.v("isUserInfo","${jCache.isUserInfo()}")
        return jCache.isUserInfo()
    }

    /**
     * True whenever any user is cached, even one whose data is null; in that case viewUser
     * publishes null, and updateUser and editProfileUser send nothing, although this reports a
     * login.
     */
    fun isLogin(): Boolean {
        return jCache.loadUser()!=null
    }

    fun getUserInfo(): Gson_Param_User? {
        return jCache.loadUser()
    }

    /**
     * These lifecycle handlers only log; none changes state or starts a request, except onDestroy,
     * which also detaches.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(){
        Log.v("onStart","onStart called")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(){
        Log.v("onResume","onResume called")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(){
        Log.v("onPause","onPause called")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(){
        Log.v("onStop","onStop called")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        Log.v("onDestroy","onDestroy called")
        // Detaching stops the lifecycle from keeping this instance reachable and from calling it
        // after the owner is destroyed.
        lifecycle.removeObserver(this)
    }

    /**
     * Clearing only logs; the lifecycle observer is removed in onDestroy, not here.
     */
    override fun onCleared() {
        super.onCleared()
        Log.v("onCleared","on cleared called")
    }
}
