/*
 * Fetches the models that look like a given one through Retrofit and hands the parsed list to
 * lookLikeMutableLiveData for the screen to observe. Each call builds its own service.
 */
package th.co.mirilix.bgm.detail

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.util.Log

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuideList
import th.co.mirilix.bgm.z_service.APIService
import th.co.mirilix.bgm.z_service.iService

/**
 * ViewModel of the detail screen; it registers itself on the lifecycle and unregisters on
 * ON_DESTROY. A null value in either LiveData means the request failed.
 */
class ViewModel_Detail(val lifecycle: Lifecycle, val activity: Activity) : ViewModel(), LifecycleObserver {

    val resultMutableLiveData: MutableLiveData<Gson_Param_BuyersGuideList> = MutableLiveData()
    val lookLikeMutableLiveData: MutableLiveData<Gson_Param_BuyersGuideList> = MutableLiveData()

    init {
        lifecycle.addObserver(this)
    }

    // Look-alike models API
    fun LookLikeAPI(type: String, id: String) {
        // A fresh Retrofit service is built for each request; the !! turns the nullable return of
        // createService into a non-null value.
        val api: iService = APIService().createService()!!
        val call = api.getBuyerGuideLookLike(type, id)
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread. That is why the value is set directly rather than posted.
        call.enqueue(object : Callback<Gson_Param_BuyersGuideList> {
            override fun onResponse(call: Call<Gson_Param_BuyersGuideList>, response: Response<Gson_Param_BuyersGuideList>) {
                // body() is null for a non-2xx response, so an HTTP error reaches observers as
                // null, the same as a network failure.
                lookLikeMutableLiveData.value = response.body()
            }

            override fun onFailure(call: Call<Gson_Param_BuyersGuideList>, t: Throwable) {
                Log.v("onFailure", t.toString())
                lookLikeMutableLiveData.value = null
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.v("onDestroy", "onDestroy called")
        lifecycle.removeObserver(this)
    }
}
