/*
 * Fetches news lists from the API through Retrofit and publishes them to observers through
 * resultMutableLiveData. A null value there signals a failed call or a body without news. A page-1
 * result replaces the held params and any other page is appended to it, so a page-1 result must
 * arrive before later pages. loadAPI also stores, per category in JCache, the post date of the
 * first item on a first page. getCountNewsUpdate later compares a list against those stored dates
 * to count newer items.
 */
package th.co.mirilix.bgm.news

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import th.co.mirilix.bgm.z_model.Gson_Param_News
import th.co.mirilix.bgm.z_service.APIService
import th.co.mirilix.bgm.z_service.iService
import th.co.mirilix.bgm.z_util.JCache
import th.co.mirilix.bgm.z_util.getDate

class ViewModel_News(val lifecycle: Lifecycle, val activity: Activity) : ViewModel() , LifecycleObserver{
    val resultMutableLiveData: MutableLiveData<Gson_Param_News> = MutableLiveData()
    var params: Gson_Param_News? = null
    var jCache:JCache

    init {
        lifecycle.addObserver(this)
        jCache =  JCache(activity)
    }

    /**
     * page defaults to 0, which cacheDataAndPushToSubscribe treats as an append, not as a first
     * page.
     */
    fun loadAPI(catName:String = "", catID:String = "",page:Int = 0){
        val apiService = APIService()
        val service: iService? = apiService.createService()

        val call = service!!.getNews(catName, catID, page)
        call.enqueue(object : Callback<Gson_Param_News> {
            override fun onFailure(call: Call<Gson_Param_News>, t: Throwable) {
                fail()
            }

            override fun onResponse(call: Call<Gson_Param_News>, response: Response<Gson_Param_News>) {
                cacheDataAndPushToSubscribe(response.body(), page)
                //save date
                val news = response.body()?.news
                if (page == 1 && news != null && news.isNotEmpty()) {
                    // The first page's first item's post_date is stored as the latest seen date for its
                    // category: catID "3" and "2" have their own slots, and any other catID counts
                    // as What's New.
                    var post_date = news[0].post_date

                    if (catID == "3"){
                        jCache.saveDateDocumentary(post_date.toString())
                    }else if (catID == "2"){
                        jCache.saveDateNews(post_date.toString())
                    }else{
                        jCache.saveDateWhatsNew(post_date.toString())
                    }
                }
            }
        })
    }

    /**
     * Sends the same request as loadAPI but never writes the stored dates, so it leaves the dates
     * that getCountNewsUpdate compares against untouched.
     */
    fun loadNoti(catName:String = "", catID:String = "",page: Int = 1){
        val apiService = APIService()
        val service: iService? = apiService.createService()
        var call  = service!!.getNews(catName, catID, page)
        call.enqueue(object : Callback<Gson_Param_News>{
            override fun onFailure(call: Call<Gson_Param_News>, t: Throwable) {
                fail()
            }

            override fun onResponse(call: Call<Gson_Param_News>, response: Response<Gson_Param_News>) {
                cacheDataAndPushToSubscribe(response.body(), page)
            }
        })
    }

    fun cacheDataAndPushToSubscribe(result: Gson_Param_News?, page: Int = 0){
        if (result?.news != null){
            //save data
            if (page != 1){
                // Drops the last held item before adding the new page's items, so 10 held plus 10
                // fetched gives 19.
                params!!.news!!.removeAt(params!!.news!!.size - 1)
                for (t in result?.news!!){
                    params!!.news!!.add(t)
                }
                resultMutableLiveData.value = params
            }else{
                params = result
                resultMutableLiveData.value = params
            }
        }else{
            fail()
        }
    }

    fun fail(){
        resultMutableLiveData.value = null
    }

    fun getCountNewsUpdate(param_news: Gson_Param_News?, category: Int):String{
        val jCache = JCache(activity)

        var lastDate: String? = null
        // Categories map 1 to What's New, 2 to News and 3 to Documentary, matching the slots
        // loadAPI writes for catID "2" and "3".
        when(category){
            1 -> lastDate = jCache.loadDateWhatsNew()
            2 -> lastDate = jCache.loadDateNews()
            3 -> lastDate = jCache.loadDateDocumentary()
        }
        Log.v("lastDate","lastDate $lastDate")
        if (lastDate == ""){
            lastDate = "2018-08-29 09:00:52"
        }

        // Counts items posted strictly after the stored date; if 2 of 5 items are newer, the
        // result is "2".
        val updateAfterDate = param_news!!.news!!.filter {
            getDate(it.post_date!!) > getDate(lastDate!!)
        }
        // No newer items gives an empty string rather than "0".
        if (updateAfterDate.size == 0){
            return ""
        }
        return updateAfterDate.size.toString()
    }
}
