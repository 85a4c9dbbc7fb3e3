/*
 * Shows a list of new vehicles for the category passed in the launch intent. onCreate runs in a
 * fixed order: read the category, create JCache, JAnimation and both view models with that
 * category, set up the toolbar, then show the progress bar and request the list. ViewModel_NewCar
 * answers through its LiveData. A non-null value fills the RecyclerView through
 * Adapter_RecycleView_Result, and either outcome hides the progress bar.
 */
package th.co.mirilix.bgm.newcar

import android.app.Activity
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import kotlinx.android.synthetic.main.activity_newcar.*
import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.result.Adapter_RecycleView_Result
import th.co.mirilix.bgm.result.ViewModel_Result
import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuideList
import th.co.mirilix.bgm.z_model.Gson_Param_Data
import th.co.mirilix.bgm.z_util.JAnimation
import th.co.mirilix.bgm.z_util.JCache

class Activity_NewCar : AppCompatActivity() {

    var activity: Activity = this
    /**
     * Keeps this initial value if the intent has no extras. If extras exist but lack the key, it
     * falls back to VALUE_CAR.
     */
    var typeCategory = ""
    lateinit var jCache: JCache
    lateinit var vmNewcar: ViewModel_NewCar
    lateinit var vmResult: ViewModel_Result
    lateinit var jAnimation: JAnimation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newcar)
        getIntentExtras()
        initData()
        setDataValue()
        fetchData()
    }

    fun getIntentExtras(){
        val intent = intent
        if (intent != null) {
            val extras = intent.extras
            if(extras != null) {
                typeCategory = extras.getString(resources.getString(R.string.EXTRA_CATEGORY_TYPE)) ?: resources.getString(R.string.VALUE_CAR)
            }
        }
    }

    fun initData(){
        jCache = JCache(activity)
        jAnimation = JAnimation(activity)

        val snapHelper = GravitySnapHelper(Gravity.TOP)
        snapHelper.attachToRecyclerView(rvNewcar)

        // Both view models receive typeCategory here, so getIntentExtras must run before this.
        vmResult = ViewModel_Result(lifecycle, activity, typeCategory)
        vmNewcar = ViewModel_NewCar(lifecycle, activity, typeCategory)
        // The observer is registered before fetchData calls getNewCars, so the response is
        // delivered. The cast supplies the LifecycleOwner that observe needs, which the
        // Activity-typed field does not declare.
        vmNewcar.resultMutableLiveData.observe(activity as Activity_NewCar, object: Observer<Gson_Param_BuyersGuideList> {
            override fun onChanged(newData:  Gson_Param_BuyersGuideList?) {
                if(newData != null)
                    fetchDataSuccess(newData)
                else
                    fetchDataFail()
            }
        })
    }

    fun setDataValue() {
        //SetUp Show Icon Back for Slide menu bar button
        val toolbar = toolbarNewcar
        setSupportActionBar(toolbar)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)// show menu icon
            actionBar.setTitle("") // remove App name
        }
        //Bar Title
        val barTitle = toolbar_titleNewcar
        barTitle.text = resources.getString(R.string.Bar_Title_Newcar)
    }

    fun fetchData(){
        loading()
        vmNewcar.getNewCars("")
    }

    fun fetchDataFail(){
        loadFinish()
    }

    fun fetchDataSuccess(param: Gson_Param_BuyersGuideList){
        // When data is null the list stays as it was, but the progress bar is still hidden.
        val data = param.data
        if (data != null) {
            setupRecyclerView_NewCar(data)
        }
        loadFinish()
    }

    fun setupRecyclerView_NewCar(params: ArrayList<Gson_Param_Data>){
        // Each call builds a new adapter and replaces the previous one. Nested scrolling is turned
        // off, and the layout animation plays when the list is laid out.
        val newCarAdapter = Adapter_RecycleView_Result(typeCategory, vmResult, params, activity)
        rvNewcar.layoutManager = LinearLayoutManager(activity)
        rvNewcar.isNestedScrollingEnabled = false
        rvNewcar.adapter = newCarAdapter
        rvNewcar.layoutAnimation = jAnimation.animateRecyclerView()
    }

    fun loading(){
        progressBarNewcar.visibility = View.VISIBLE
    }

    fun loadFinish(){
        progressBarNewcar.visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home arrow closes this screen instead of navigating up.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }



}
