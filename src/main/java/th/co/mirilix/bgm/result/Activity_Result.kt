/*
 * Shows the list of search results for the vehicle category and search kind sent in the starting
 * intent. onCreate reads the extras into fields and builds the ViewModel. It then registers
 * observers, sets up the toolbar and starts loading. For main, easy, brand and budget searches it
 * calls a ViewModel API method, and the outcome arrives through the resultMutableLiveData
 * observer, which calls fetchDataSuccess or fetchDataFail. Any other search kind shows the list
 * carried in the intent straight away. Sorting, the search box and the default sort all rebuild
 * the RecyclerView adapter from lists the ViewModel returns. Compare and favorite counts drive a
 * bottom bar that slides in and out, with isBar tracking its state.
 */
package th.co.mirilix.bgm.result

import android.annotation.SuppressLint
import android.app.Activity
import android.app.SearchManager
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.compare.Activity_Compare
import th.co.mirilix.bgm.favorite.Activity_Favorites
import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuideList
import th.co.mirilix.bgm.z_model.Gson_Param_Data
import th.co.mirilix.bgm.z_util.CustomFontTextView
import th.co.mirilix.bgm.z_util.JAnimation

class Activity_Result : AppCompatActivity() {

    /**
     * Holds this activity. It serves as the Context for views and intents, and it is cast back to
     * Activity_Result where a LifecycleOwner is needed for LiveData.
     */
    var activity: Activity = this@Activity_Result
    /**
     * Assigned only inside getIntentExtras when the intent has extras, and every later step in
     * onCreate reads it.
     */
    lateinit var vmResult: ViewModel_Result
    /**
     * The last position passed to sortData. The sort popup uses it as an item index to pre-check
     * an entry, so the menu_sort item order must match sort positions 0 to 9.
     */
    var indexSortChecked = 0
    /**
     * True once the bottom bar has started sliding in. It keeps repeated count updates from
     * restarting the slide-up or slide-down animations.
     */
    var isBar = false

    // Animation
    lateinit var jAnimation: JAnimation

    /**
     * Passed to the ViewModel, to every adapter and to the compare and favorites screens.
     */
    var typeCategory = ""
    /**
     * Chooses the branch in getIntentExtras, fetchData and initSortDefault by comparing against
     * string resources.
     */
    var typeSearch = ""
    // Renamed getter avoids clashing with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title = ""

    // Easy
    var idObjective = "null"
    /**
     * These search fields start as the text "null". getIntentExtras overwrites only the fields of
     * the chosen search kind, using "" when an extra is missing. For example, a brand search with
     * no make extra leaves make as "" and model as "null".
     */
    var idBudget = "null"
    var idBehavior = "null"

    //Main
    var make = "null"
    var model = "null"
    var price = "null"
    var bodyType = "null"
    var engine = "null"

    //Brand //Budget
    var budget = "null"

    /**
     * The call order matters: getIntentExtras creates vmResult, which initParam, fetchData and
     * isHaveCompare all use. initParam must also register the observers before fetchData can post
     * a result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)

        getIntentExtras()
        initParam()
        setDefaultValue()
        fetchData()
        checkLog()
        isHaveCompare()
        setOnClick()
    }

    /**
     * Reads the category and search kind, creates the ViewModel, then copies only the extras that
     * belong to that search kind.
     */
    fun getIntentExtras() {
        val intent = intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                // <-- Car | Moto -->  Type Category
                typeCategory = extras.getString(resources.getString(R.string.EXTRA_CATEGORY_TYPE)) ?: resources.getString(R.string.VALUE_CAR)

                // <--- Main | Easy | Brand | Budget | buyer's guide -->   Type Search
                typeSearch = extras.getString(resources.getString(R.string.EXTRA_SEARCH_TYPE))
                // Created before the when block because the final branch writes into
                // vmResult.params.
                vmResult = ViewModel_Result(lifecycle, activity, typeCategory)

                when {
                    typeSearch == resources.getString(R.string.VALUE_MAIN_SEARCH) -> {
                        make = extras.getString(resources.getString(R.string.EXTRA_MAKE)) ?: ""
                        model = extras.getString(resources.getString(R.string.EXTRA_MODEL)) ?: ""
                        price = extras.getString(resources.getString(R.string.EXTRA_PRICE)) ?: ""
                        bodyType = extras.getString(resources.getString(R.string.EXTRA_BODYTYPE)) ?: ""
                        engine = extras.getString(resources.getString(R.string.EXTRA_ENGINE)) ?: ""
                    }
                    typeSearch == resources.getString(R.string.VALUE_EASY_SEARCH) -> {
                        idObjective = extras.getString(resources.getString(R.string.EXTRA_ID_OBJECTIVE)) ?: ""
                        idBudget = extras.getString(resources.getString(R.string.EXTRA_ID_BUDGET)) ?: ""
                        idBehavior = extras.getString(resources.getString(R.string.EXTRA_ID_BEHAVIOR)) ?: ""
                    }
                    typeSearch == resources.getString(R.string.VALUE_BRAND_SEARCH) -> {
                        make = extras.getString(resources.getString(R.string.EXTRA_MAKE)) ?: ""
                    }
                    typeSearch == resources.getString(R.string.VALUE_BUDGET_SEARCH) -> {
                        budget = extras.getString(resources.getString(R.string.EXTRA_BUDGET)) ?: ""
                    }
                    else -> { // Result order by buyer's guide.
                        // This branch handles the buyer's guide order and also any typeSearch that
                        // matches none of the four resources. The list comes ready-made as a
                        // serializable extra, so no API call follows.
                        vmResult.params = Gson_Param_BuyersGuideList()
                        vmResult.params.data = ArrayList()
                        vmResult.params.data = intent.extras.getSerializable(resources.getString(R.string.EXTRA_OBJECT_DATA)) as ArrayList<Gson_Param_Data>
                    }
                }
            }
        }
    }

    /**
     * Wires the LiveData observers to this activity's lifecycle so updates stop when it is
     * destroyed, and attaches top snapping to the result list.
     */
    fun initParam() {
        jAnimation = JAnimation(activity)
        // A null result is treated as a failed load and shows the not-found text.
        vmResult.resultMutableLiveData.observe(activity as Activity_Result, Observer { result: Gson_Param_BuyersGuideList? ->
            if (result != null) fetchDataSuccess(result)
            else fetchDataFail()
        })

        // Compare and favorite count changes both lead to the same refresh of the bar and badges.
        vmResult.compareCountLiveData.observe(activity as Activity_Result, Observer { result: Int? ->
            if (result != null) updateComAndFavCount()
        })

        vmResult.favoriteCountLiveData.observe(activity as Activity_Result, Observer { result: Int? ->
            if (result != null) updateComAndFavCount()
        })

        // Attach the SnapHelper to the recycler view
        val snapHelperTop = GravitySnapHelper(Gravity.TOP)
        snapHelperTop.attachToRecyclerView(findViewById<View>(R.id.rvResult) as RecyclerView)
    }

    /**
     * The action bar title is blanked so that the custom font text view in the toolbar acts as the
     * visible title. The home button is enabled for onOptionsItemSelected to handle.
     */
    fun setDefaultValue() {
        val toolbar_titleResult = findViewById<View>(R.id.toolbar_titleResult) as CustomFontTextView
        toolbar_titleResult.text = resources.getString(R.string.Bar_Title_Result)

        var toolbar = findViewById<View>(R.id.toolbarResult) as Toolbar
        setSupportActionBar(toolbar)

        // Get a support ActionBar corresponding to this toolbar
        var ab = supportActionBar

        ab?.setHomeButtonEnabled(true)

        // Enable the Up button
        ab?.setDisplayHomeAsUpEnabled(true)

        ab?.setTitle("")
    }

    /**
     * The four named search kinds load asynchronously and report back through the observer. The
     * last branch calls fetchDataSuccess synchronously with the list stored by getIntentExtras.
     */
    fun fetchData() {
        if (typeSearch == resources.getString(R.string.VALUE_MAIN_SEARCH)) {
            vmResult.mainsearchAPI(typeCategory, make, model, price, bodyType, engine)
        } else if (typeSearch == resources.getString(R.string.VALUE_EASY_SEARCH)) {
            vmResult.easysearchAPI(typeCategory, idObjective, idBudget, idBehavior)
        } else if (typeSearch == resources.getString(R.string.VALUE_BRAND_SEARCH)) {
            vmResult.brandsearchAPI(typeCategory, make)
        } else if (typeSearch == resources.getString(R.string.VALUE_BUDGET_SEARCH)) {
            vmResult.budgetsearchAPI(typeCategory, budget)
        } else { // Result order by buyer's guide.
            fetchDataSuccess(vmResult.params)
        }
    }

    /**
     * Shows the not-found text and hides the progress bar.
     */
    fun fetchDataFail() {
        val txtNotFound = findViewById<View>(R.id.txtNotFound) as CustomFontTextView
        txtNotFound.visibility = View.VISIBLE
        loadFinish()
    }

    /**
     * With a non-empty list, it hides the not-found text, sets the toolbar title to the count,
     * applies the default sort and shows the list. With 12 items, the title reads "RESULT (S)
     * (12)". An empty list shows not-found, and a null list changes nothing but the progress bar.
     */
    fun fetchDataSuccess(param: Gson_Param_BuyersGuideList) {
        param.data.let {
            if (it != null) {
                if (it.size > 0) {
                    // Success
                    val txtNotFound = findViewById<View>(R.id.txtNotFound) as CustomFontTextView
                    txtNotFound.visibility = View.INVISIBLE

                    val toolbar_titleResult = findViewById<View>(R.id.toolbar_titleResult) as CustomFontTextView
                    toolbar_titleResult.text = "RESULT (S) (" + it.size + ")"

                    // Prepare default sort..
                    initSortDefault()

                    // Prepare data on recycle view...
                    setupRecyclerView_BuyersGuideList(it, false) // First time not search...

                } else {
                    // Fail
                    val txtNotFound = findViewById<View>(R.id.txtNotFound) as CustomFontTextView
                    txtNotFound.visibility = View.VISIBLE
                }
            }
        }

        // The progress bar is hidden in every branch, including a null list.
        loadFinish()
    }

    fun updateComAndFavCount() {
        // Update check compare or favorite function...
        isHaveCompare()
    }

    /**
     * Picks a starting sort position by search kind. Through the popup's mapping, main, easy and
     * brand use 6 (sort_date1), budget uses 5 (sort_price2), and everything else uses 0
     * (sort_make1). The position is also stored for the popup's check mark.
     */
    fun initSortDefault() {
        if (typeSearch == resources.getString(R.string.VALUE_MAIN_SEARCH)) {
            sortData(6)
        } else if (typeSearch == resources.getString(R.string.VALUE_EASY_SEARCH)) {
            sortData(6)
        } else if (typeSearch == resources.getString(R.string.VALUE_BRAND_SEARCH)) {
            sortData(6)
        } else if (typeSearch == resources.getString(R.string.VALUE_BUDGET_SEARCH)) {
            sortData(5)
        } else {
            sortData(0)
        }
    }

    /**
     * Builds a new adapter and layout manager on every call, so each sort or keystroke resets the
     * list. The entry animation is skipped when isSearch is true so that typing does not replay
     * it.
     */
    fun setupRecyclerView_BuyersGuideList(params: ArrayList<Gson_Param_Data>, isSearch: Boolean) {
        var adapter: Adapter_RecycleView_Result? = Adapter_RecycleView_Result(typeCategory, vmResult, params, activity)
        val recyclerView = findViewById<View>(R.id.rvResult) as RecyclerView
        (recyclerView).layoutManager = LinearLayoutManager(activity)
        (recyclerView).isNestedScrollingEnabled = false
        (recyclerView).adapter = adapter

        if(isSearch == false){
            (recyclerView).layoutAnimation = jAnimation.animateRecyclerView()
        }
    }

    /**
     * Uses touch listeners instead of click listeners. ACTION_DOWN shows the active icon, and
     * ACTION_UP restores the normal icon and plays the bubble animation. The screen change is
     * decided only when that animation ends.
     */
    fun setOnClick() {
        findViewById<ImageView>(R.id.btnFavorites).setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
                when (motionEvent!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<ImageView>(R.id.btnFavorites).setImageResource(R.mipmap.icon_favorite_active)
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<ImageView>(R.id.btnFavorites).setImageResource(R.mipmap.icon_favorite_deactive)

                        var animation = jAnimation.animateBubble()
                        animation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation) { }
                            override fun onAnimationStart(animation: Animation) { }
                            override fun onAnimationEnd(animation: Animation) {
                                // Favorites open only if at least one item is saved. Otherwise a
                                // toast is shown.
                                if (vmResult.getSizeFavorite() > 0) {
                                    goToFavorite()
                                } else {
                                    Toast.makeText(this@Activity_Result, resources.getString(R.string.TOAST_FAVORITE), Toast.LENGTH_LONG).show()
                                }
                            }
                        })
                        findViewById<ImageView>(R.id.btnFavorites).startAnimation(animation)
                        return true
                    }
                }
                // Other actions such as move or cancel are consumed too, so the icon keeps
                // whatever state the last down or up event set.
                return true
            }
        })

        findViewById<ImageView>(R.id.btnCompare).setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
                when (motionEvent!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<ImageView>(R.id.btnCompare).setImageResource(R.mipmap.icon_compare_active)
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<ImageView>(R.id.btnCompare).setImageResource(R.mipmap.icon_compare_deactive)
                        var animation = jAnimation.animateBubble()
                        animation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation) { }
                            override fun onAnimationStart(animation: Animation) { }
                            override fun onAnimationEnd(animation: Animation) {
                                // Comparing needs at least two items, so one selected item still
                                // only shows the toast.
                                if (vmResult.getSizeCompare() > 1) {
                                    goToCompare()
                                } else {
                                    Toast.makeText(this@Activity_Result, resources.getString(R.string.TOAST_COMPARE), Toast.LENGTH_LONG).show()
                                }
                            }
                        })
                        findViewById<ImageView>(R.id.btnCompare).startAnimation(animation)
                        return true
                    }
                }
                return true
            }
        })
    }

    /**
     * Hides the progress bar. It is called once the load finishes, whether it succeeded or failed.
     */
    fun loadFinish() {
        val pb = findViewById<View>(R.id.progressBar) as ProgressBar
        pb.visibility = View.GONE
    }

    /**
     * Records the position before asking the ViewModel. If the ViewModel returns null, the index
     * changes but the shown list stays as it was.
     */
    fun sortData(position: Int) {
        indexSortChecked = position
        val list = vmResult.sortData(position)

        if (list != null) {
            setupRecyclerView_BuyersGuideList(list, false)  // First time not search...
        }
    }

    /**
     * Shows the bar when either count is above zero and hides it only when both are zero. It then
     * refreshes both badges and redraws the rows. When shown, the list gets a bottom margin of
     * 55dp so the bar does not cover the last row.
     */
    fun isHaveCompare() {
        if (vmResult.getSizeCompare() > 0 || vmResult.getSizeFavorite() > 0) {
            // Show favorite and compare bar
            if (!isBar) {
                isBar = true
                val slide_up = jAnimation.animationBarSlideUp()
                slide_up.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationStart(animation: Animation) {
                        val bar = findViewById<View>(R.id.barCompare) as FrameLayout
                        bar.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        val scale = resources.displayMetrics.density
                        // Converts 55dp to pixels. For example, at density 2.0 this gives 110 px,
                        // and at 1.5 it gives 82 px (truncated from 82.5).
                        val dpAsPixels_DP = (55 * scale).toInt()

                        val view = findViewById<View>(R.id.rvResult)
                        val params = view.layoutParams as ViewGroup.MarginLayoutParams
                        params.setMargins(0, 0, 0, dpAsPixels_DP)

                        val view1 = findViewById<View>(R.id.rvResult)
                        view1.layoutParams = params
                    }

                })
                (findViewById<View>(R.id.barCompare) as FrameLayout).startAnimation(slide_up)
            }
        } else if (vmResult.getSizeCompare() == 0) {
            if (vmResult.getSizeFavorite() == 0) {
                if (isBar) { // Hide
                    isBar = false
                    var slide_down = jAnimation.animationBarSlideDown()

                    slide_down.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation) {}
                        override fun onAnimationStart(animation: Animation) {
                            // The margin is removed as soon as the slide-down starts, while the
                            // bar is hidden only at its end.
                            val params = findViewById<View>(R.id.rvResult).layoutParams as ViewGroup.MarginLayoutParams
                            params.setMargins(0, 0, 0, 0)
                            findViewById<View>(R.id.rvResult).layoutParams = params
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            (findViewById<View>(R.id.barCompare) as FrameLayout).visibility = View.GONE
                        }
                    })
                    (findViewById<View>(R.id.barCompare) as FrameLayout).startAnimation(slide_down)
                }
            }
        }
        setTextFavCount()
        setTextComCount()
        // Redraws every row so per-item compare and favorite state matches the current counts.
        findViewById<RecyclerView>(R.id.rvResult).adapter?.notifyDataSetChanged() // Update ui
    }

    /**
     * Rechecks counts when returning, since the compare or favorites screens may have changed
     * them.
     */
    override fun onResume() {
        super.onResume()
        isHaveCompare()
    }

    /**
     * The favorites badge shows the count when it is positive and is removed from layout at zero.
     */
    fun setTextFavCount() {
        if (vmResult.getSizeFavorite() > 0) {
            findViewById<CustomFontTextView>(R.id.txtFavCount).visibility = View.VISIBLE
            findViewById<CustomFontTextView>(R.id.txtFavCount).text = vmResult.getSizeFavorite().toString()
        } else {
            findViewById<CustomFontTextView>(R.id.txtFavCount).visibility = View.GONE
        }
    }

    /**
     * Same as the favorites badge, but for the compare count.
     */
    fun setTextComCount() {
        if (vmResult.getSizeCompare() > 0) {
            findViewById<CustomFontTextView>(R.id.txtComCount).visibility = View.VISIBLE
            findViewById<CustomFontTextView>(R.id.txtComCount).text = vmResult.getSizeCompare().toString()
        } else {
            findViewById<CustomFontTextView>(R.id.txtComCount).visibility = View.GONE
        }
    }


    /**
     * Asks the ViewModel for the items matching the keyword and shows them without the entry
     * animation.
     */
    fun filterBykeyword(keyword: String) {
        var list = vmResult.getArrayResult(keyword)
        setupRecyclerView_BuyersGuideList(list, true) // Search...
    }

    /**
     * Connects the toolbar search view to the system SearchManager and filters the list as the
     * text changes.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_result, menu)
        val searchItem = menu.findItem(R.id.action_search)

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        var searchView: SearchView? = null
        if (searchItem != null) {
            searchView = searchItem.actionView as SearchView
        }
        if (searchView != null) {
            searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Every keystroke, including clearing the text, re-filters the list. Submitting
                // only closes the keyboard by dropping focus.
                override fun onQueryTextChange(newText: String): Boolean { Log.i("onQueryTextChange", newText);this@Activity_Result.filterBykeyword(newText); return true }
                override fun onQueryTextSubmit(query: String): Boolean { Log.i("onQueryTextSubmit", query);searchView!!.clearFocus(); return true }
            })
        }
        return true
    }

    /**
     * Home closes this screen. The sort item opens a popup anchored to the img view with the
     * current sort pre-checked.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_sort -> {
                //creating a popup menu
                val popup = PopupMenu(ContextThemeWrapper(this@Activity_Result, R.style.PopupMenu), findViewById(R.id.img))
                //inflating menu from xml resource
                popup.inflate(R.menu.menu_sort)

                // default
                val m = popup.getMenu().getItem(indexSortChecked)
                // The popup item is chosen by position, not by id, so it relies on menu_sort
                // listing items in the same order as positions 0 to 9.
                m.isChecked = true

                //adding click listener
                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        when (item.getItemId()) {
                            // Each menu item maps to one sort position: the two make items are
                            // 0–1, engine 2–3, price 4–5, and the four date items 6–9.
                            R.id.sort_make1 -> {
                                sortData(0)
                                item.setChecked(!item.isChecked())
                            }
                            R.id.sort_make2 -> {
                                sortData(1)
                                item.setChecked(!item.isChecked())
                            }

                            R.id.sort_engine -> {
                                sortData(2)
                                item.setChecked(!item.isChecked())
                            }
                            R.id.sort_engine2 -> {
                                sortData(3)
                                item.setChecked(!item.isChecked())
                            }

                            R.id.sort_price -> {
                                sortData(4)
                                item.setChecked(!item.isChecked())
                            }
                            R.id.sort_price2 -> {
                                sortData(5)
                                item.setChecked(!item.isChecked())
                            }

                            R.id.sort_date1 -> {
                                sortData(6)
                                item.setChecked(!item.isChecked())
                            }
                            R.id.sort_date2 -> {
                                sortData(7)
                                item.setChecked(!item.isChecked())
                            }
                            R.id.sort_date3 -> {
                                sortData(8)
                                item.setChecked(!item.isChecked())
                            }
                            R.id.sort_date4 -> {
                                sortData(9)
                                item.setChecked(!item.isChecked())
                            }
                        }
                        // Returns false after handling the item, so the click is not reported as
                        // consumed.
                        return false
                    }
                })
                //displaying the popup
                popup.show()
            }
        }
        // The sort branch and any unknown item fall through to the superclass handler.
        return super.onOptionsItemSelected(item)
    }

    // Button
    fun goToCompare() {
        // Passes the category and the compare type value to the compare screen.
        val intent = Intent(activity, Activity_Compare::class.java)
        intent.putExtra(resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
        intent.putExtra(resources.getString(R.string.EXTRA_COMPARE_TYPE), resources.getString(R.string.VALUE_COMPARE))
        activity.startActivity(intent)
    }

    fun goToFavorite() {
        // Only the category is passed to the favorites screen.
        val intent = Intent(activity, Activity_Favorites::class.java)
        intent.putExtra(resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
        activity.startActivity(intent)
    }

    /**
     * Writes every search field to the verbose log, showing "null" for fields the chosen search
     * kind did not set.
     */
    fun checkLog() {
        Log.v("typeSearch", "" + typeSearch)
        Log.v("idObjective", "" + idObjective)
        Log.v("idBudget", "" + idBudget)
        Log.v("idBehavior", "" + idBehavior)
        Log.v("make", "" + make)
        Log.v("model", "" + model)
        Log.v("price", "" + price)
        Log.v("bodyType", "" + bodyType)
        Log.v("engine", "" + engine)
        Log.v("budget", "" + budget)
    }
}
