/*
 * Hosts a tabbed search screen for one category taken from the launching intent. It shows main,
 * brand and budget pages, plus an easy search page only for the car category. onCreate reads the
 * category, sizes the tab row and indicator, registers a LiveData observer on ViewModel_Search,
 * wires tab clicks and starts the request, and that order matters because later steps read
 * typeCategory and vmSearch. A non-null result builds the ViewPager, while a null one only hides
 * the progress bar. Page changes move the sliding indicator, recolour tab labels and show the
 * toolbar search action only on the brand page, whose fragment receives each typed query.
 */
package th.co.mirilix.bgm.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.SearchManager
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuide
import th.co.mirilix.bgm.z_util.CustomFontTextView
import th.co.mirilix.bgm.z_util.CustomFontTextViewBold
import th.co.mirilix.bgm.z_util.Util

class Activity_Search : AppCompatActivity() {
    /**
     * Holds this activity, assigned in init, so the anonymous listeners and fragment factories
     * below can pass it where an Activity or Context is needed.
     */
    var activity: Activity
    lateinit var vmSearch: ViewModel_Search
    /**
     * Kept as a field because onQueryTextChange forwards typed text to it; it is assigned only in
     * setupViewPager.
     */
    lateinit var sub_Fragment_BrandSearch: Sub_Fragment_BrandSearch

    /**
     * Width in pixels of one tab, set in initConfigView; it also sets the indicator's step, since
     * tab i sits at trueWidth * i.
     */
    var trueWidth: Int = 0
    /**
     * Stays empty if the activity was started without extras, which every car check below treats
     * as a non-car category.
     */
    var typeCategory: String = ""
    lateinit var searchItem: MenuItem
    lateinit var searchView: SearchView

    init {
        activity = this
    }

    /**
     * getIntentExtras must run before initConfigView and setupViewPager because both pick the tab
     * count from typeCategory. initParam must run before fetchData, which uses the lateinit
     * vmSearch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seearch)

        getIntentExtras()
        initConfigView()
        initParam()
        setOnClick()
        fetchData()
    }

    fun initParam() {
        // The observer is bound to this activity's lifecycle, so results are delivered only while
        // it is started and the observer is dropped on destroy. A null value is treated as a
        // failed request.
        vmSearch = ViewModel_Search(lifecycle, activity)
        vmSearch.resultMutableLiveData.observe(activity as Activity_Search,
            Observer<Gson_Param_BuyersGuide> { params ->
                if (params != null) {
                    fetchDataSuccess(params)
                } else {
                    fetchDataFail()
                }
            })
    }

    fun getIntentExtras() {
        val intent = intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                // The extra's key is a string resource; a missing extra falls back to the car
                // value, but absent extras leave typeCategory empty.
                typeCategory = extras.getString(resources.getString(R.string.EXTRA_CATEGORY_TYPE),
                                            resources.getString(R.string.VALUE_CAR))
            }
        }
    }

    fun initConfigView() {
        var toolbartxt = findViewById<CustomFontTextView>(R.id.toolbar_titlesearch)
        toolbartxt.text = resources.getString(R.string.Bar_Title_SelectActivity)
        val toolbar = findViewById<Toolbar>(R.id.toolbarSearch)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            // Blank action bar title so the custom title view set above is the only title shown.
            actionBar.title = ""
        }

        // 32dp of horizontal padding converted to pixels and subtracted before splitting the
        // screen width among the tabs.
        val padding = (32f * resources.displayMetrics.density).toInt()
        val metrics = DisplayMetrics()
        val wm = (activity.getSystemService(Context.WINDOW_SERVICE)) as WindowManager
        wm.defaultDisplay.getMetrics(metrics)
        val widthPixels = metrics.widthPixels
        val rowH = (40 * resources.displayMetrics.density).toInt()
        // Cars get four tabs (including easy search), other categories three
        if (typeCategory.equals(resources.getString(R.string.VALUE_CAR))) {
            // For example, with a 1080px display at density 3, padding is 96px, so four car tabs
            // get (1080 - 96) / 4 = 246px each and rowH is 120px. Three tabs in other categories
            // get 328px each.
            trueWidth = (widthPixels - padding) / 4
            findViewById<LinearLayout>(R.id.lnEasySearch).visibility = LinearLayout.VISIBLE
        } else {
            trueWidth = (widthPixels - padding) / 3
            findViewById<LinearLayout>(R.id.lnEasySearch).visibility = LinearLayout.GONE
        }
        findViewById<LinearLayout>(R.id.lnMainSearch).layoutParams = LinearLayout.LayoutParams(trueWidth, rowH)
        findViewById<LinearLayout>(R.id.lnEasySearch).layoutParams = LinearLayout.LayoutParams(trueWidth, rowH)
        findViewById<LinearLayout>(R.id.lnBrandSearch).layoutParams = LinearLayout.LayoutParams(trueWidth, rowH)
        findViewById<LinearLayout>(R.id.lnBudgetSearch).layoutParams = LinearLayout.LayoutParams(trueWidth, rowH)
        // The indicator gets the same size as one tab but FrameLayout params, unlike the four tab
        // rows, so its width matches a tab when it slides under it.
        findViewById<LinearLayout>(R.id.lnBorderTab).layoutParams = FrameLayout.LayoutParams(trueWidth, rowH)
    }

    fun animateBorderTabbar(i: Int) {
        // Every label is first reset to the unselected colours, so only the branch below that
        // matches i ends up highlighted.
        findViewById<CustomFontTextViewBold>(R.id.txtMainSearch).setTextColor(ContextCompat.getColor(this, R.color.text))
        findViewById<CustomFontTextView>(R.id.txtMainSearch2).setTextColor(ContextCompat.getColor(this, R.color.lightText))
        findViewById<CustomFontTextViewBold>(R.id.txtEasySearch).setTextColor(ContextCompat.getColor(this, R.color.text))
        findViewById<CustomFontTextView>(R.id.txtEasySearch2).setTextColor(ContextCompat.getColor(this, R.color.lightText))
        findViewById<CustomFontTextViewBold>(R.id.txtBrandSearch).setTextColor(ContextCompat.getColor(this, R.color.text))
        findViewById<CustomFontTextView>(R.id.txtBrandSearch2).setTextColor(ContextCompat.getColor(this, R.color.lightText))
        findViewById<CustomFontTextViewBold>(R.id.txtBudgetSearch).setTextColor(ContextCompat.getColor(this, R.color.text))
        findViewById<CustomFontTextView>(R.id.txtBudgetSearch2).setTextColor(ContextCompat.getColor(this, R.color.lightText))
        var moveAnim = 0
        // Without the easy search tab (other categories), index 1 is the brand tab and 2 the budget tab.
        if (i == 0) {
            moveAnim = 0
            findViewById<CustomFontTextViewBold>(R.id.txtMainSearch).setTextColor(ContextCompat.getColor(this, R.color.TabTextSelect))
           findViewById<CustomFontTextView>(R.id.txtMainSearch2).setTextColor(ContextCompat.getColor(this, R.color.TabTextSelect))
        } else if (i == 1 && typeCategory.equals(resources.getString(R.string.VALUE_CAR))) {
            moveAnim = trueWidth
            findViewById<CustomFontTextViewBold>(R.id.txtEasySearch).setTextColor(ContextCompat.getColor(this, R.color.TabTextSelect))
            findViewById<CustomFontTextView>(R.id.txtEasySearch2).setTextColor(ContextCompat.getColor(this, R.color.TabTextSelect))
        } else if (i == 1 || i == 2 && typeCategory.equals(resources.getString(R.string.VALUE_CAR))) {
            moveAnim = trueWidth * i
            findViewById<CustomFontTextViewBold>(R.id.txtBrandSearch).setTextColor(ContextCompat.getColor(this, R.color.TabTextSelect))
            findViewById<CustomFontTextView>(R.id.txtBrandSearch2).setTextColor(ContextCompat.getColor(this, R.color.TabTextSelect))
        } else {
            moveAnim = trueWidth * i
            findViewById<CustomFontTextViewBold>(R.id.txtBudgetSearch).setTextColor(ContextCompat.getColor(this, R.color.TabTextSelect))
            findViewById<CustomFontTextView>(R.id.txtBudgetSearch2).setTextColor(ContextCompat.getColor(this, R.color.TabTextSelect))
        }
        // translationX is an absolute offset from the layout position, so repeated calls land on
        // the tab rather than adding up. For a car budget tab at trueWidth 246 the indicator moves
        // to 738px over 300ms.
        findViewById<LinearLayout>(R.id.lnBorderTab).animate().translationX(moveAnim.toFloat()).setDuration(300).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
            }
        })
    }

    /**
     * Insertion order fixes page indices. For cars they are 0 main, 1 easy, 2 brand and 3 budget;
     * for other categories they are 0 main, 1 brand and 2 budget. The tab clicks and
     * onPageSelected depend on this mapping.
     */
    fun setupViewPager(paramsBuyersGuide: Gson_Param_BuyersGuide) {
        val pagerAdapter = PagerAdapter_BuyersGuide(supportFragmentManager)
        pagerAdapter.addFragment(Sub_Fragment_MainSearch.newInstance(activity, paramsBuyersGuide.mainsearch, typeCategory), "MAIN SEARCH")
        if (typeCategory.equals(resources.getString(R.string.VALUE_CAR))){
            pagerAdapter.addFragment(Sub_Fragment_EasySearch.newInstance(activity, paramsBuyersGuide.easysearch, typeCategory), "EASY SEARCH")
        }
        // The brand page is built from the same mainsearch data as the main page and kept in a
        // field for keyword forwarding.
        sub_Fragment_BrandSearch = Sub_Fragment_BrandSearch.newInstance(activity, paramsBuyersGuide.mainsearch, typeCategory)
        pagerAdapter.addFragment(sub_Fragment_BrandSearch, "BRAND SEARCH")
        pagerAdapter.addFragment(Sub_Fragment_BudgetSearch.newInstance(activity, paramsBuyersGuide.budget, typeCategory), "BUDGET SEARCH")
        findViewById<ViewPager>(R.id.viewpagerSearch).adapter = pagerAdapter
        // With at most four pages, a limit of 3 keeps every page in memory whichever one is
        // selected, so the brand fragment stays alive while other pages are shown.
        findViewById<ViewPager>(R.id.viewpagerSearch).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.viewpagerSearch).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, v: Float, i1: Int) {
            }

            // Also fires when a tab click changes the page through setCurrentItem, so the
            // indicator is driven from both paths.
            override fun onPageSelected(position: Int) {
                animateBorderTabbar(position)
                // The search action is only shown on the brand search page
                if (typeCategory.equals(resources.getString(R.string.VALUE_CAR))){
                    when (position) {
                        2 -> {
                            // Index 2 is the brand page only for cars; leaving it hides the search
                            // action and calls Util.hideSoftKeyboard.
                            searchItem.setVisible(true)
                        }
                        else -> {
                            searchItem.setVisible(false)
                            Util.hideSoftKeyboard(activity)
                        }
                    }
                }else{
                    when (position) {
                        1 -> {
                            searchItem.setVisible(true)
                        }
                        else -> {
                            searchItem.setVisible(false)
                            Util.hideSoftKeyboard(activity)
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
    }

    fun setOnClick() {
        findViewById<LinearLayout>(R.id.lnMainSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // animateBorderTabbar is called directly as well because ViewPager skips
                // onPageSelected when the requested page is already current. It also covers the
                // case where no adapter was set after a failed fetch.
                findViewById<ViewPager>(R.id.viewpagerSearch).setCurrentItem(0)
                animateBorderTabbar(0)
            }
        })
        // This row is GONE outside the car category, so index 1 here always means the easy search
        // page.
        findViewById<LinearLayout>(R.id.lnEasySearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<ViewPager>(R.id.viewpagerSearch).setCurrentItem(1)
                animateBorderTabbar(1)
            }
        })
        findViewById<LinearLayout>(R.id.lnBrandSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The brand and budget pages shift down by one index when the easy search page is
                // absent.
                if (typeCategory.equals(resources.getString(R.string.VALUE_CAR))){
                    findViewById<ViewPager>(R.id.viewpagerSearch).setCurrentItem(2)
                    animateBorderTabbar(2)
                }else{
                    findViewById<ViewPager>(R.id.viewpagerSearch).setCurrentItem(1)
                    animateBorderTabbar(1)
                }

            }
        })
        findViewById<LinearLayout>(R.id.lnBudgetSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (typeCategory.equals(resources.getString(R.string.VALUE_CAR))){
                    findViewById<ViewPager>(R.id.viewpagerSearch).setCurrentItem(3)
                    animateBorderTabbar(3)
                }else{
                    findViewById<ViewPager>(R.id.viewpagerSearch).setCurrentItem(2)
                    animateBorderTabbar(2)
                }

            }
        })
    }

    /**
     * The result does not come back from this call; it arrives through the observer registered in
     * initParam, which then calls fetchDataSuccess or fetchDataFail.
     */
    fun fetchData() {
        loading()
        vmSearch.searchAPI(typeCategory)
    }

    /**
     * No pages are built on failure, so the pager stays empty and only the progress bar changes.
     */
    fun fetchDataFail() {
        loadFinish()
    }

    fun fetchDataSuccess(paramsBuyersGuide: Gson_Param_BuyersGuide) {
        loadFinish()
        // The progress bar is hidden before the pages are attached; a second successful result
        // would build a fresh adapter and add another page listener.
        setupViewPager(paramsBuyersGuide)
    }

    fun loading() {
        findViewById<ProgressBar>(R.id.progressBarSearch).visibility = ProgressBar.VISIBLE
    }

    fun loadFinish() {
        findViewById<ProgressBar>(R.id.progressBarSearch).visibility = ProgressBar.INVISIBLE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // searchItem is assigned here and later toggled by onPageSelected as the user moves
        // between pages.
        searchItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView = searchItem.actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                Log.i("onQueryTextChange", newText)
                // Typing hides the title, since the expanded search field takes its place in the
                // toolbar.
                findViewById<CustomFontTextView>(R.id.toolbar_titlesearch).visibility = CustomFontTextView.GONE
                // The brand search fragment is assigned only in setupViewPager, after a successful
                // fetch; before that there is no list to filter.
                if (::sub_Fragment_BrandSearch.isInitialized) sub_Fragment_BrandSearch.searchKeyword(newText)
                return true
            }

            // Filtering already happens on every text change, so submitting only clears focus,
            // which dismisses the keyboard.
            override fun onQueryTextSubmit(query: String): Boolean {
                Log.i("onQueryTextSubmit", query)
                searchView.clearFocus()
                return true
            }
        })
        // Hide the toolbar title while the search field is expanded, restore it when collapsed
        searchView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            // Runs on every layout pass of the SearchView, not only on expand or collapse, so it
            // re-applies the title visibility each time.
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val view = v as SearchView
                if (view.isIconfiedByDefault && !view.isIconified()) {
                    findViewById<CustomFontTextView>(R.id.toolbar_titlesearch).visibility = CustomFontTextView.INVISIBLE
                } else {
                    // In the collapsed state, focus is cleared and the action view is collapsed
                    // again before the title is restored.
                    view.clearFocus()
                    view.onActionViewCollapsed()
                    findViewById<CustomFontTextView>(R.id.toolbar_titlesearch).visibility = CustomFontTextView.VISIBLE
                }
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow, enabled in initConfigView, closes this screen instead of
        // navigating to a parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }



}
