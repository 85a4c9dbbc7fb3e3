/*
 * Fetches one page of new-car listings through the Retrofit service and publishes the parsed
 * result, or null on failure, to resultMutableLiveData. Each successful result with entries also
 * stores its first entry's date in JCache. getCountNewCarUpdate later reads that stored date and
 * turns the number of newer listings into badge text. The constructor registers the view model as
 * a lifecycle observer, and it unregisters itself at ON_DESTROY.
 */
package th.co.mirilix.bgm.newcar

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
import th.co.mirilix.bgm.z_util.getDate
import th.co.mirilix.bgm.z_util.JCache

class ViewModel_NewCar : ViewModel, LifecycleObserver {

    /**
     * Registering here is what lets onDestroy fire, so the lifecycle must belong to the screen
     * that owns this view model.
     */
    constructor(lifecycle:Lifecycle,activity: Activity,typeCategory:String){
        this.lifecycle = lifecycle
        this.activity = activity
        this.typeCategory = typeCategory
        this.lifecycle.addObserver(this)
        jCache = JCache(activity)
    }
    val lifecycle: Lifecycle
    val activity:Activity
    var typeCategory:String
    var jCache:JCache

    /**
     * Observers get a listing page, or null after a network failure or an empty response body.
     */
    val resultMutableLiveData = MutableLiveData<Gson_Param_BuyersGuideList>()

    fun getNewCars(pageno:String){
        var iService = APIService().createService()!!
        var dataCall = iService.getNewCars(pageno)
        // Retrofit on Android runs the callbacks on the main thread, which is why
        // cacheDataAndPushToSubscribe can assign LiveData value directly.
        dataCall.enqueue(object : Callback<Gson_Param_BuyersGuideList> {
            override fun onResponse(call: Call<Gson_Param_BuyersGuideList>, response: Response<Gson_Param_BuyersGuideList>) {
                // A non-2xx response gives a null body, so it goes down the same fail() path as a
                // network error.
                var body = response.body()
                cacheDataAndPushToSubscribe(body)
                Log.v("onResponse","onResponse called")
            }

            override fun onFailure(call: Call<Gson_Param_BuyersGuideList>, t: Throwable) {
                cacheDataAndPushToSubscribe(null)
                Log.v("onFailure",t.toString())
            }
        })
    }

    fun cacheDataAndPushToSubscribe(result: Gson_Param_BuyersGuideList?){
        // Publishes the result and remembers the date of its first entry; a missing result counts as failure
        result?.run {
            resultMutableLiveData.value = result
            result.data?.let {
                // An empty data list still publishes the result but keeps the previously stored
                // date.
                if (it.isNotEmpty()) jCache.saveDateNewCar(it[0].date.toString())
            }
        } ?: fail()
    }

    fun fail(){
        resultMutableLiveData.value = null
    }

    /**
     * Counts the entries dated strictly after the cached date. Example: 0 newer gives "", 3 gives
     * "3" and 12 gives "10+". An entry with exactly the cached date is not counted.
     */
    fun getCountNewCarUpdate(newCars: Gson_Param_BuyersGuideList?):String{
        var jCache = JCache(activity)
        var lastDate:String = jCache.loadDateNewCar()
        Log.v("lastDate","lastDate $lastDate")
        // Fallback date when nothing has been cached yet
        lastDate = if(lastDate != ""){
            lastDate
        }else{
            "2018-08-29 09:00:52"
        }

        return newCars!!.data!!.filter { getDate(it.date!!) > getDate(lastDate) }.let {
            if(it.size == 0){
                ""
            }else{
                if(it.size > 10){
                    "10+"
                }else{
                    it.size.toString()
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.v("onDestroy","onDestroy called")
        // Detaches from the lifecycle so it no longer holds this view model after destroy.
        lifecycle.removeObserver(this)
    }
}
