/*
 * Shows a side-by-side comparison of items in two modes, spec and leasing, using two horizontal
 * lists: rvCompareMain holds only the first entry of params, and rvCompareList holds the whole
 * params list. For the submodel type the items come from the intent extras; for the compare type
 * they come from vmResult.loadCompare, which is read again on every rebuild. Edits to the three
 * leasing fields go into vmLeasing. Its LiveData, together with vmResult's compare count, triggers
 * reCompareMode, which rebuilds whichever mode isSpec selects. The swap button exchanges the first
 * entry with the one after the list position where scrolling last stopped, then rebuilds.
 */
package th.co.mirilix.bgm.compare

import android.app.Activity
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.OnTouchListener
import android.view.View.VISIBLE
import android.view.animation.Animation
import android.widget.EditText

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

import kotlinx.android.synthetic.main.activity_compare.*

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.leasing.ViewModel_Leasing
import th.co.mirilix.bgm.result.ViewModel_Result
import th.co.mirilix.bgm.z_model.DataCurrentCompare
import th.co.mirilix.bgm.z_model.Gson_Param_Data
import th.co.mirilix.bgm.z_util.JAnimation
import th.co.mirilix.bgm.z_util.Util

class Activity_Compare : AppCompatActivity() {
    /**
     * Defaults to "car" and is overwritten from the extras before the view models are built with
     * it.
     */
    var typeCategory = "car"
    /**
     * Compared against the VALUE_SUBMODEL and VALUE_COMPARE strings to decide where params comes
     * from and how a swap is stored.
     */
    var compareType = ""
    lateinit var vmLeasing : ViewModel_Leasing
    lateinit var vmResult : ViewModel_Result
    lateinit var paramsCurrentCompare : ArrayList<DataCurrentCompare>
    lateinit var jAnimation : JAnimation
    var params : ArrayList<Gson_Param_Data> = arrayListOf()
    /**
     * isSpec and isLeasing are always set as opposites, and reCompareMode reads only isSpec.
     */
    var isSpec = false
    var activity : Activity = this@Activity_Compare
    var isLeasing = false
    /**
     * The first completely visible position in rvCompareList the last time scrolling stopped. Each
     * rebuild scrolls back to it, and swapObject uses it to pick the entry to exchange.
     */
    var index = 0
    // The list's scroll listener, replaced on every rebuild.
    var scrollListener : RecyclerView.OnScrollListener? = null


    /**
     * Order matters. Extras must set typeCategory before initParam builds the view models, and
     * initParam must create vmLeasing before initConfigView reads it. setCompareSpec closes the
     * screen while params is still empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compare)
        getIntentExtras()
        initParam()
        initConfigView()
        setFocusChange()
        setValueChange()
        setCompareSpec()
        setOnClick()

    }

    fun getIntentExtras(){
        if (intent != null && intent.extras != null){
            val extras = intent.extras

            typeCategory = extras.getString(resources.getString(R.string.EXTRA_CATEGORY_TYPE))
            compareType = extras.getString(resources.getString(R.string.EXTRA_COMPARE_TYPE))

            // Only the submodel type takes params from the intent. Compare type loads them in
            // updateCompareData. Any other type leaves params empty.
            if (compareType==resources.getString(R.string.VALUE_SUBMODEL)) {
                params =
                        extras.getSerializable(resources.getString(R.string.EXTRA_OBJECT_DATA)) as ArrayList<Gson_Param_Data>
            }
        }
    }


    /**
     * Every observer is bound to this activity's lifecycle, so it fires only while the screen is
     * started. An observer also fires when it becomes active if its LiveData already holds a
     * value, so several rebuilds can run back to back on start.
     */
    fun initParam(){
        paramsCurrentCompare = arrayListOf()
        jAnimation = JAnimation(activity)
        vmResult = ViewModel_Result(getLifecycle(),activity,typeCategory)
        vmLeasing =  ViewModel_Leasing(getLifecycle(),activity,typeCategory)

        vmLeasing.down.observe(activity as Activity_Compare, Observer {
            if (it!=null){ reCompareMode() }
        })

        vmLeasing.downPercent.observe(activity as Activity_Compare, Observer {
            if (it!=null){ reCompareMode() }
        })

        vmLeasing.interest.observe(activity as Activity_Compare, Observer {
            if (it!=null){ reCompareMode() }
        })

        vmLeasing.length.observe(activity as Activity_Compare, Observer {
            if (it!=null){ reCompareMode() }
        })

        vmResult.compareCountLiveData.observe(activity as Activity_Compare, Observer {
            if (it!=null){ reCompareMode() }
        })

        // Loads the stored compare list into params for the compare type, ahead of
        // setCompareSpec's emptiness check.
        updateCompareData()

        // Snapping items to the start edge makes the first completely visible position match the
        // card at the left. The scroll listeners record that position as index.
        val snapHelper = GravitySnapHelper(Gravity.START)
        snapHelper.attachToRecyclerView(rvCompareList)
    }

    /**
     * If the load returns null, or its data is null, params keeps its previous contents. For any
     * type other than compare, nothing is reloaded.
     */
    fun updateCompareData(){
        if (compareType==resources.getString(R.string.VALUE_COMPARE)){
            val loadCompare = vmResult.loadCompare()
            if (loadCompare?.data!=null){
                params = loadCompare.data!!
            }
        }
    }

    fun initConfigView(){
        setSupportActionBar(toolbarCompare)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }
        toolbar_titleCompare.setText(resources.getString(R.string.Bar_Title_Compare_Spec))

        // The fields are filled before setValueChange attaches its watchers, so these setText
        // calls are not sent back to vmLeasing.
        edtDownPercent.setText(vmLeasing.downPercent_2.toString())
        edtInterest.setText(vmLeasing.interest_2.toString())
        edtLength.setText(vmLeasing.length_2.toString())


    }

    fun setFocusChange(){
        edtDownPercent.setOnFocusChangeListener { view, hasFocus -> setTextChange(hasFocus,edtDownPercent) }
        edtInterest.setOnFocusChangeListener  { view, hasFocus -> setTextChange(hasFocus,edtInterest) }
        edtLength.setOnFocusChangeListener  { view, hasFocus -> setTextChange(hasFocus,edtLength) }
    }

    /**
     * A focused field gets the larger h0 size, the primaryDark color and the soft keyboard; losing
     * focus restores the h3 size and the text color.
     */
    fun setTextChange(hasFocus : Boolean,edt : EditText){
        if (hasFocus){
            edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.h0))
            edt.setTextColor(ContextCompat.getColor(activity,R.color.colorPrimaryDark))
            Util.showSoftKeyboard(edt,activity)
        } else {
            edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.h3))
            edt.setTextColor(ContextCompat.getColor(activity,R.color.text))
        }
    }

    /**
     * Each watcher acts only while its own field has focus, so text set by code in unfocused
     * fields never reaches vmLeasing.
     */
    fun setValueChange(){
        edtDownPercent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edtDownPercent.hasFocus()){
                    // The percent sign is stripped before parsing, so "25%" sets a down percent of
                    // 25.
                    val s = s.toString().replace("%","")
                    if (s.length > 0){
                        vmLeasing.setDownPercent(Integer.parseInt(s))
                    } else {
                        // An emptied field resets to 0 and shows "0". The setText runs this
                        // watcher again, which parses "0" and sets 0 a second time.
                        vmLeasing.setDownPercent(0)
                        edtDownPercent.setText("0")
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        edtInterest.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edtInterest.hasFocus()){
                    val s = s.toString().replace("%","")
                    if (s.length > 0){
                        // Text that is not a number yet, such as a lone ".", counts as 0.
                        vmLeasing.setInterest(s.toFloatOrNull() ?: 0.0f)
                    } else {
                        // As with the down percent, the empty case writes "0.0", which re-enters
                        // the watcher and parses to 0.0.
                        vmLeasing.setInterest(0.0f)
                        edtInterest.setText("0.0")
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        edtLength.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edtLength.hasFocus()){
                    // The length has no percent sign to strip, and an empty field falls back to 1
                    // rather than 0.
                    if (s.toString().length > 0){
                        Log.v("edtLength",s.toString())
                        vmLeasing.setLength(Integer.parseInt(s.toString()))
                    } else {
                        vmLeasing.setLength(1)
                        edtLength.setText("1")
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Rebuilding on every resume picks up changes to the stored compare list made while this
     * screen was hidden.
     */
    override fun onResume() {
        super.onResume()
        reCompareMode()
    }

    /**
     * updateCompareData has to run before the size check, because params may still be empty for
     * the compare type until it loads. If it is empty, the screen finishes instead of building
     * lists that read params[0].
     */
    fun setCompareSpec() {
        isSpec = true
        isLeasing = false

        ac_spec.setImageResource(R.mipmap.icon_compare_active)
        ac_spec.setColorFilter(ContextCompat.getColor(activity, R.color.colorHighlight))

        ac_leasing.setColorFilter(Color.WHITE)

        // The leasing input panel is hidden in spec mode and shown in leasing mode.
        val frameConfig = findViewById<View>(R.id.frameConfigLeasing)

        frameConfig.visibility = GONE
        updateCompareData()
        if (params.size > 0) {

            setCurrentMainCompareSpec()
            setRecyclerViewCompareSpec()

        } else {
            finish()
        }

        //Check Number of property in recycler view if over 12 cancel view CirclePageIndicator
        if (params.size > 12){
            indicator.visibility = GONE
        }

    }

    /**
     * Mirrors setCompareSpec, but highlights the leasing icon, shows the leasing input panel and
     * builds the leasing adapters.
     */
    fun setCompareLeasing() {

        isLeasing = true
        isSpec = false


        ac_leasing.setColorFilter(ContextCompat.getColor(activity, R.color.colorHighlight))

        ac_spec.setImageResource(R.mipmap.icon_compare_deactive)
        ac_spec.setColorFilter(Color.WHITE)

        val frameConfig = findViewById<View>(R.id.frameConfigLeasing)

        frameConfig.visibility = VISIBLE
        updateCompareData()
        if (params.size > 0) {

            setCurrentMainCompareLeasing()
            setRecyclerViewCompareLeasing()


        } else {
            finish()
        }

        //Check Number of property in recycler view if over 12 cancel view CirclePageIndicator
        if (params.size > 12){
            indicator.visibility = GONE
        }

    }


    /**
     * The main list gets a new one-element list holding params[0] under the "MAIN" tag. It depends
     * on the caller having checked that params is not empty.
     */
    fun setCurrentMainCompareSpec(){

        val params = arrayListOf<Gson_Param_Data>()
        params.add(this.params[0])

        val adapter = Adapter_RecycleView_CompareSpec(activity,vmResult,params,paramsCurrentCompare,compareType,typeCategory,"MAIN")


        val linearCompareMain =  LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvCompareMain.layoutManager = linearCompareMain
        rvCompareMain.isNestedScrollingEnabled = false
        rvCompareMain.adapter = adapter
    }

    /**
     * Each rebuild creates a new adapter and layout manager, so the scroll listener has to capture
     * the new manager. That is why the old listener is removed before the new one is added.
     */
    fun setRecyclerViewCompareSpec() {

        indicator.visibility = GONE


        val adapter = Adapter_RecycleView_CompareSpec(activity,vmResult,params,paramsCurrentCompare,compareType,typeCategory,"LIST")

        val linearCompare =  LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvCompareList.layoutManager = linearCompare
        rvCompareList.isNestedScrollingEnabled = false
        rvCompareList.adapter = adapter


        val linearLayoutManagerList =  rvCompareList.layoutManager as LinearLayoutManager


        scrollListener?.let { rvCompareList.removeOnScrollListener(it) }
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    var visiblePosition  = linearLayoutManagerList.findFirstCompletelyVisibleItemPosition()
                    // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully in
                    // view. In that case index keeps its last value.
                    if (visiblePosition>=0) {
                        index = visiblePosition
                        Log.v("IDLE INDEX",index.toString())
                    }
                }
            }
        }
        rvCompareList.addOnScrollListener(scrollListener!!)

        // Scrolling to the saved index keeps the user on the same card after a rebuild. For
        // example, if index is 3, the new list opens at position 3.
        val layoutManager = rvCompareList.layoutManager
        layoutManager?.scrollToPosition(index)

    }

    /**
     * Same as setCurrentMainCompareSpec, except the leasing adapter also receives vmLeasing.
     */
    fun setCurrentMainCompareLeasing(){

        val params = arrayListOf<Gson_Param_Data>()
        params.add(this.params[0])

        val adapter = Adapter_RecycleView_CompareLeasing(activity,vmResult,vmLeasing,params,paramsCurrentCompare,compareType,typeCategory,"MAIN")


        val linearCompareMain =  LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvCompareMain.layoutManager = linearCompareMain
        rvCompareMain.isNestedScrollingEnabled = false
        rvCompareMain.adapter = adapter
    }

    /**
     * Same steps as setRecyclerViewCompareSpec with the leasing adapter. The listener and the
     * scroll restore work the same way on the shared index.
     */
    fun setRecyclerViewCompareLeasing() {

        indicator.visibility = GONE


        val adapter = Adapter_RecycleView_CompareLeasing(activity,vmResult,vmLeasing,params,paramsCurrentCompare,compareType,typeCategory,"LIST")

        val linearCompare =  LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvCompareList.layoutManager = linearCompare
        rvCompareList.isNestedScrollingEnabled = false
        rvCompareList.adapter = adapter

        val linearLayoutManagerList =  rvCompareList.layoutManager as LinearLayoutManager

        scrollListener?.let { rvCompareList.removeOnScrollListener(it) }
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    var visiblePosition  = linearLayoutManagerList.findFirstCompletelyVisibleItemPosition()
                    if (visiblePosition>=0) {
                        index = visiblePosition
                        Log.v("IDLE INDEX",index.toString())
                    }
                }
            }
        }
        rvCompareList.addOnScrollListener(scrollListener!!)

        val layoutManager = rvCompareList.layoutManager
        layoutManager?.scrollToPosition(index)
    }

    /**
     * The single entry point for rebuilding. The LiveData observers, onResume and the swap all
     * call it.
     */
    fun reCompareMode(){
        if (isSpec) {
            setCompareSpec()
        } else {
            setCompareLeasing()
        }
    }
    /**
     * Tapping a mode icon switches to that mode right away and only then plays the bubble
     * animation.
     */
    fun setOnClick() {
        ac_spec.setOnClickListener( View.OnClickListener {
            setCompareSpec()
            it!!.startAnimation(jAnimation.animateBubble())
        })



        ac_leasing.setOnClickListener( View.OnClickListener {
            setCompareLeasing()
            it!!.startAnimation(jAnimation.animateBubble())
        })

        // The touch listener returns true for every event, so the button consumes all touches.
        // Only ACTION_UP starts the swap; ACTION_DOWN does nothing.
        btnSwap.setOnTouchListener(OnTouchListener {   v, event ->

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {

                }
                MotionEvent.ACTION_UP -> {

                    btnSwap.setImageResource(R.mipmap.icon_exchange_deactive5)

                    val animation = jAnimation.animateBubble()
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {

                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }

                        // The swap and rebuild wait until the bubble animation ends, and they use
                        // index as it stands at that moment.
                        override fun onAnimationEnd(animation: Animation) {

                            swapObject(index)
                            reCompareMode()

                        }

                    })
                    btnSwap.startAnimation(animation)
                }
            }

            return@OnTouchListener true
        })
    }

    /**
     * Exchanges entry 0 with entry index+1; for example, index 2 swaps entries 0 and 3. For the
     * compare type the stored list is changed and saved, and params picks up the new order when
     * reCompareMode reloads it through updateCompareData. For any other type, the in-memory params
     * is swapped directly.
     */
    fun  swapObject(index : Int){
        if (compareType==resources.getString(R.string.VALUE_COMPARE)){
            val loadCompare = vmResult.loadCompare()
            java.util.Collections.swap(loadCompare!!.data,0, index+1)
            vmResult.saveCompare(loadCompare)

        } else{
            java.util.Collections.swap(params,0,index+1)
        }
    }
}
