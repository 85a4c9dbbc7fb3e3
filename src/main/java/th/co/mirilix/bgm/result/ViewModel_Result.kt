/*
 * Fetches buyer's-guide search results over Retrofit, publishes them through LiveData, and keeps
 * per-category compare and favorite lists as JSON files in app storage. Each search method reads
 * the cached user sid, sends one of the iService overloads, and hands the body, or null on
 * failure, to cacheDataAndPushToSubscribe. That method stores the last non-null result in params.
 * sortData and getArrayResult then reorder or filter it locally. The compare and favorite helpers
 * each rebuild the list from the file, change it, and write it back, with the new size pushed to a
 * count LiveData.
 */
package th.co.mirilix.bgm.result

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.util.Log

import com.google.gson.Gson

import java.io.FileReader
import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuideList
import th.co.mirilix.bgm.z_model.Gson_Param_Data
import th.co.mirilix.bgm.z_service.APIService
import th.co.mirilix.bgm.z_service.iService
import th.co.mirilix.bgm.z_util.JCache
import th.co.mirilix.bgm.z_util.Util

/**
 * Registers itself on the given lifecycle at construction. It unregisters on ON_DESTROY.
 * typeCategory is appended to the file names, so each category keeps its own compare and favorite
 * files.
 */
class ViewModel_Result(val lifecycle: Lifecycle, val activity: Activity, var typeCategory: String) : ViewModel(), LifecycleObserver {

    /**
     * Set only by a non-null response. sortData checks it is initialized, while getArrayResult
     * reads it directly.
     */
    lateinit var params: Gson_Param_BuyersGuideList
    /**
     * Receives every search outcome, including null when the call fails or returns no body.
     */
    val resultMutableLiveData: MutableLiveData<Gson_Param_BuyersGuideList> = MutableLiveData()

    /**
     * Updated only by saveCompare, after a write, with the new list size.
     */
    val compareCountLiveData: MutableLiveData<Int> = MutableLiveData ()
    val favoriteCountLiveData: MutableLiveData<Int> = MutableLiveData ()

    /**
     * Holds the last sid found in the cache. If no user is cached, the value from an earlier call,
     * or the empty string, is sent instead.
     */
    var userID = ""

    var jCache: JCache

    init {
        // Without this registration the ON_DESTROY handler at the end would never be invoked.
        lifecycle.addObserver(this)

        jCache = JCache(activity)
    }

    // Main Search API
    fun mainsearchAPI(type:String ,make: String, model: String, price: String, bodytype: String, engine: String){

        // check userID
        val gson_Param_User = jCache.loadUser()
        // Only overwrites userID when both the user and its data are present.
        if (gson_Param_User?.data != null){
            userID = gson_Param_User.data.sid
        }

        Log.v("mainsearchAPI", "fetchDataSuccess")
        val api: iService = APIService().createService()!!
        // Uses the seven-argument overload. brandsearchAPI reaches the same overload by padding
        // the unused filters with empty strings.
        val call = api.getBuyerGuideList(type,make , model, price, bodytype,engine ,userID)
        call.enqueue(object : Callback<Gson_Param_BuyersGuideList> {
            override fun onResponse(
                call: Call<Gson_Param_BuyersGuideList>,
                response: Response<Gson_Param_BuyersGuideList>
            ) {
                cacheDataAndPushToSubscribe(response.body())
            }

            // A network failure is reported to observers as null rather than being dropped.
            override fun onFailure(call: Call<Gson_Param_BuyersGuideList>, t: Throwable) {
                cacheDataAndPushToSubscribe(null)
            }
        })
    }

    // Easy Search API
    fun easysearchAPI( type: String,objective: String, budget: String ,behavior: String){

        // check userID
        val gson_Param_User = jCache.loadUser()
        if (gson_Param_User?.data != null){
            userID = gson_Param_User.data.sid
        }

        val api: iService = APIService().createService()!!
        // Uses the five-argument overload of getBuyerGuideList.
        val call = api.getBuyerGuideList(type,objective, budget, behavior, userID)
        call.enqueue(object : Callback<Gson_Param_BuyersGuideList> {
            override fun onResponse(
                call: Call<Gson_Param_BuyersGuideList>,
                response: Response<Gson_Param_BuyersGuideList>
            ) {
                cacheDataAndPushToSubscribe(response.body())
            }

            override fun onFailure(call: Call<Gson_Param_BuyersGuideList>, t: Throwable) {
                cacheDataAndPushToSubscribe(null)
            }
        })
    }

    // Brand Search API
    fun brandsearchAPI( type: String, make: String){

        // check userID
        val gson_Param_User = jCache.loadUser()
        if (gson_Param_User?.data != null){
            userID = gson_Param_User.data.sid
        }

        val api: iService = APIService().createService()!!
        // Only make is sent. Model, price, body type and engine go out as empty strings.
        val call = api.getBuyerGuideList(type,make,"","","","",userID)
        call.enqueue(object : Callback<Gson_Param_BuyersGuideList> {
            override fun onResponse(
                call: Call<Gson_Param_BuyersGuideList>,
                response: Response<Gson_Param_BuyersGuideList>
            ) {
                cacheDataAndPushToSubscribe(response.body())
            }

            override fun onFailure(call: Call<Gson_Param_BuyersGuideList>, t: Throwable) {
                cacheDataAndPushToSubscribe(null)
            }
        })
    }

    // Budget Search API
    fun budgetsearchAPI( type: String,budget: String){

        // check userID
        val gson_Param_User = jCache.loadUser()
        if (gson_Param_User?.data != null){
            userID = gson_Param_User.data.sid
        }

        val api: iService = APIService().createService()!!
        // Uses the three-argument overload, carrying only the budget and the sid.
        val call = api.getBuyerGuideList(type,budget,userID)
        call.enqueue(object : Callback<Gson_Param_BuyersGuideList> {
            override fun onResponse(
                call: Call<Gson_Param_BuyersGuideList>,
                response: Response<Gson_Param_BuyersGuideList>
            ) {
                cacheDataAndPushToSubscribe(response.body())
            }

            override fun onFailure(call: Call<Gson_Param_BuyersGuideList>, t: Throwable) {
                cacheDataAndPushToSubscribe(null)
            }
        })
    }

    /**
     * A null body or a failure leaves the previous params untouched and is published as null, so
     * observers learn of it. Retrofit on Android calls back on the main thread, as setValue
     * requires.
     */
    fun cacheDataAndPushToSubscribe(result: Gson_Param_BuyersGuideList?){
        if (result!=null){
            params = result
        }
        resultMutableLiveData.value = result
    }


    // Sort = 0 ชื่อรุ่น a-z
    // Sort = 1 ชื่อรุ่น z-a
    // Sort = 2 ความจุกระบอกสูบ น้อย-มาก
    // Sort = 3 ความจุกระบอกสูบ เยอะ-น้อย
    // Sort = 4 ราคา น้อย-มาก
    // Sort = 5 ราคา มาก-น้อย
    // Sort = 6 รายการมาใหม่
    // Sort = 7 รายการมาเก่า
    // Sort = 8 เพิ่มวันเดือนปีที่ได้รับการอัพเดต(ใหม่-เก่า)
    // Sort = 9 เพิ่มวันเดือนปีที่ได้รับการอัพเดต(เก่า-ใหม่)

    fun sortData(position: Int):ArrayList<Gson_Param_Data>?{

        // Before the first successful response there is nothing to sort, so null is returned.
        if(::params.isInitialized){

            // This is the same list object held by params, so the sort reorders it in place, and
            // later calls to getArrayResult see the sorted order.
            var data = params.data

            if(data!=null) {

                // A position outside 0 to 9 falls through every branch and returns the list
                // unchanged.
                if (position == 0){
                    // Plain String ordering, so it is case-sensitive. Every item needs a non-null
                    // formulaname here.
                    Collections.sort(data, Comparator { p0, p1 -> p0.formulaname!!.compareTo(p1.formulaname!!) })

                }else if (position == 1){
                    Collections.sort(data, Comparator { p0, p1 -> p1.formulaname!!.compareTo(p0.formulaname!!) })

                }else if (position == 2){
                    // Sorts on the first part of a range. For example, capacity "1,496-1,998"
                    // splits to "1,496", loses the comma to become "1496", and compares as 1496.
                    Collections.sort(data, Comparator { p0, p1 -> p0.capacity!!.split("-")[0].replace(",","").toInt() - p1.capacity!!.split("-")[0].replace(",","").toInt() })

                }else if (position == 3){
                    Collections.sort(data, Comparator { p0, p1 -> p1.capacity!!.split("-")[0].replace(",","").toInt() - p0.capacity!!.split("-")[0].replace(",","").toInt() })

                }else if (position == 4){
                    // price_min must be a plain integer string, so "850000" compares as 850000.
                    // The sign of the difference orders the list ascending.
                    Collections.sort(data, Comparator { p0, p1 -> p0.price_min!!.toInt() - p1.price_min!!.toInt() })

                }else if (position == 5){
                    Collections.sort(data, Comparator { p0, p1 -> p1.price_min!!.toInt() - p0.price_min!!.toInt() })

                }else if (position == 6){
                    // Removes spaces, colons and dashes from date_create and keeps the first ten
                    // remaining characters as an integer. Subtracting p0 from p1 puts larger
                    // values first.
                    Collections.sort(data, Comparator { p0, p1 ->
                        val p0d = p0.date_create!!.replace(" ", "").replace(":","").replace("-","").substring(0,10).toInt()
                        val p1d = p1.date_create!!.replace(" ", "").replace(":","").replace("-","").substring(0,10).toInt()

                        p1d - p0d
                    })

                }else if (position == 7){
                    Collections.sort(data, Comparator { p0, p1 ->
                        val p0d = p0.date_create!!.replace(" ", "").replace(":","").replace("-","").substring(0,10).toInt()
                        val p1d = p1.date_create!!.replace(" ", "").replace(":","").replace("-","").substring(0,10).toInt()

                        p0d - p1d
                    })

                }else if (position == 8){
                    // Positions 8 and 9 use the same digit extraction but read the date field
                    // instead of date_create.
                    Collections.sort(data, Comparator { p0, p1 ->
                        val p0d = p0.date!!.replace(" ", "").replace(":","").replace("-","").substring(0,10).toInt()
                        val p1d = p1.date!!.replace(" ", "").replace(":","").replace("-","").substring(0,10).toInt()

                        p1d - p0d
                    })

                }else if (position == 9){
                    Collections.sort(data, Comparator { p0, p1 ->
                        val p0d = p0.date!!.replace(" ", "").replace(":","").replace("-","").substring(0,10).toInt()
                        val p1d = p1.date!!.replace(" ", "").replace(":","").replace("-","").substring(0,10).toInt()

                        p0d - p1d
                    })

                }

                return data
            }
        }

        return null
    }

    /**
     * Case-insensitive substring match on formulaname. For example, key "abc" is found at index 1
     * in "xabcy", so that item is kept. An empty keyword matches every item with a non-null
     * formulaname, since indexOf("") is 0.
     */
    fun getArrayResult(keyword: String): ArrayList<Gson_Param_Data> {
        var arrayResultCarArray = ArrayList<Gson_Param_Data>()

        // Relies on a successful response having set params beforehand.
        val data = params.data
        if (data != null){
            for (item in data){
                if(item.formulaname!=null){
                    var formulaname = item.formulaname!!
                    formulaname = (formulaname.toLowerCase())
                    val key = keyword.toLowerCase()

                    val wordIndex = formulaname.indexOf(key)
                    if(wordIndex >=0 ){
                        arrayResultCarArray.add(item)
                        Log.v("isWord", "True")
                    }else{
                        Log.v("isWord", "False")
                    }
                }
            }
        }
        return arrayResultCarArray
    }



    /**
     * Writes the whole list as JSON, replacing the file. If data is null, nothing is written and
     * the count is left as it was.
     */
    fun saveCompare(comList: Gson_Param_BuyersGuideList){
        val filename: String = "compare" + typeCategory
        val list = comList.data
        if (list != null){
            val jsonString: String = Gson().toJson(comList)
            Util.writeFile(filename, jsonString, activity)
            println("jsonString: " + jsonString)
            println("size: " + list.size)

            compareCountLiveData.value = list.size
        }
    }

    /**
     * A missing or unreadable file yields an empty list. This gives addCompare a list to append to
     * on first use.
     */
    fun loadCompare(): Gson_Param_BuyersGuideList {
        val filename: String = "compare" + typeCategory
        val root = activity.getFilesDir().toString() + "/"
        try {
            return FileReader(root + filename).use { Gson().fromJson(it, Gson_Param_BuyersGuideList::class.java) }
        } catch (e : Exception) {
            var list = Gson_Param_BuyersGuideList()
            list.data = ArrayList()
            return list
        }
    }

    /**
     * Reads and parses the file again on each call. It returns 0 when the file is missing or
     * cannot be parsed.
     */
    fun getSizeCompare(): Int {
        val filename: String = "compare" + typeCategory
        val root = activity.getFilesDir().toString() + "/"
        try {
            return FileReader(root + filename).use { Gson().fromJson(it, Gson_Param_BuyersGuideList::class.java) }.data!!.size
        } catch (e : Exception) {
            return 0
        }
    }

    /**
     * Appends without checking whether the id is already stored.
     */
    fun addCompare(param: Gson_Param_Data){
        var comList = loadCompare() // -> List ทั้งหมด

        if (comList != null){
            val list = comList.data
            if (list != null){
                list.add(param)
                saveCompare(comList)
            }
        }
    }

    /**
     * Removes only the first item with a matching id. The immediate break stops the loop from
     * going on over a list it has just changed. If no id matches, nothing is written and the count
     * is not updated.
     */
    fun deleteCompare(param: Gson_Param_Data) {
        var comList = loadCompare() // -> List ทั้งหมด
        if (comList != null){
            val list = comList.data
            if (list != null){
                for (item in list){
                    if (item.id == param.id){
                        list.remove(item)
                        saveCompare(comList)
                        break
                    }
                }
            }
        }
    }

    /**
     * Loads the file on every call and scans it linearly by id.
     */
    fun isCompare(id: String): Boolean {
        var comList = loadCompare()
        if (comList != null){
            val list = comList.data
            if (list != null){
                for (item in list){
                    if (item.id == id){
                        return true
                    }
                }
            }
        }
        return false
    }



    /**
     * Same scheme as saveCompare, but with the favorite file name and favoriteCountLiveData.
     */
    fun saveFavorite(favList: Gson_Param_BuyersGuideList){
        val filename: String = "favorite" + typeCategory
        val list = favList.data
        if (list != null){
            val jsonString: String = Gson().toJson(favList)
            Util.writeFile(filename, jsonString, activity)
            println("jsonString: " + jsonString)
            println("size: " + list.size)

            favoriteCountLiveData.value = list.size
        }
    }

    /**
     * An empty list is returned when the favorite file is absent or cannot be parsed.
     */
    fun loadFavorite(): Gson_Param_BuyersGuideList {
        val filename: String = "favorite" + typeCategory
        val root = activity.getFilesDir().toString() + "/"
        try {
            return FileReader(root + filename).use { Gson().fromJson(it, Gson_Param_BuyersGuideList::class.java) }
        } catch (e : Exception) {
            var list = Gson_Param_BuyersGuideList()
            list.data = ArrayList()
            return list
        }
    }

    fun getSizeFavorite(): Int {
        val filename: String = "favorite" + typeCategory
        val root = activity.getFilesDir().toString() + "/"
        try {
            return FileReader(root + filename).use { Gson().fromJson(it, Gson_Param_BuyersGuideList::class.java) }.data!!.size
        } catch (e : Exception) {
            return 0
        }
    }

    /**
     * Like addCompare, this appends without looking for an existing id.
     */
    fun addFavorite(param: Gson_Param_Data){
        val favList = loadFavorite() // -> List ทั้งหมด

        if (favList != null){
            val list = favList.data
            if (list != null){
                list.add(param)
                saveFavorite(favList)
            }
        }
    }

    /**
     * Removes the first id match, then breaks before the loop can continue over the changed list.
     */
    fun deleteFavorite(param: Gson_Param_Data) {
        val favList = loadFavorite() // -> List ทั้งหมด
        if (favList != null){
            val list = favList.data
            if (list != null){
                for (item in list){
                    if (item.id == param.id){
                        list.remove(item)
                        saveFavorite(favList)
                        break
                    }
                }
            }
        }
    }

    /**
     * Re-reads the favorite file on every call.
     */
    fun isFavorite(id: String): Boolean {
        val favList = loadFavorite()
        if (favList != null){
            val list = favList.data
            if (list != null){
                for (item in list){
                    if (item.id == id){
                        return true
                    }
                }
            }
        }
        return false
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        Log.v("onDestroy", "onDestroy called")
        // Unregisters from the lifecycle passed in at construction, balancing the call in init.
        lifecycle.removeObserver(this)
    }

}
