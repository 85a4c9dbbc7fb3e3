/*
 * Fetches a category's search-tab data with Retrofit and hands the parsed body to observers.
 * searchAPI enqueues the request, and both callbacks set the LiveData directly, on the main thread
 * where Retrofit delivers them.
 */
package th.co.mirilix.bgm.search

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuide
import th.co.mirilix.bgm.z_service.APIService
import th.co.mirilix.bgm.z_service.iService

/**
 * Loads the data of the search tabs ({type}/home) and publishes it through resultMutableLiveData,
 * with null meaning failure.
 */
class ViewModel_Search(val lifecycle: Lifecycle, val activity: Activity) : ViewModel() {

    val resultMutableLiveData: MutableLiveData<Gson_Param_BuyersGuide> = MutableLiveData()

    fun searchAPI(type: String) {
        // A new service, and so a new OkHttpClient, is built for each call, so a change to
        // bgm.api.url made between calls takes effect on the next search.
        val api: iService = APIService().createService()!!
        val call = api.getBuyerGuide(type)
        call.enqueue(object : Callback<Gson_Param_BuyersGuide> {
            override fun onResponse(call: Call<Gson_Param_BuyersGuide>, response: Response<Gson_Param_BuyersGuide>) {
                // For a non-2xx response, body() is null, so observers get the same null for an
                // HTTP error as for a network failure.
                resultMutableLiveData.value = response.body()
            }

            override fun onFailure(call: Call<Gson_Param_BuyersGuide>, t: Throwable) {
                resultMutableLiveData.value = null
                Log.v("onFailure", "${t.toString()}")
            }
        })
    }
}
