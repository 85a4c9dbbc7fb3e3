/*
 * Shows one buyers-guide entry from the launching intent and lets the user mark it as a favorite
 * or for comparison, browse its sub-models and open related screens. onCreate reads the extras,
 * builds the two view models with the category, sizes the picture frame and then fills the screen
 * from the passed object. fetchDataSuccess also starts the look-alike request, whose result
 * reaches fetchLookLikeSuccess or fetchLookLikeFail through LiveData. Favorite and compare state
 * live in ViewModel_Result and are mirrored in isFav, isCom and the badge counts, which onResume
 * refreshes. The image buttons with touch listeners act only after their bubble animation ends.
 */
package th.co.mirilix.bgm.detail

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_detail.*

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.compare.Activity_Compare
import th.co.mirilix.bgm.favorite.Activity_Favorites
import th.co.mirilix.bgm.leasing.Activity_Leasing
import th.co.mirilix.bgm.result.Activity_Result
import th.co.mirilix.bgm.result.ViewModel_Result
import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuideList
import th.co.mirilix.bgm.z_model.Gson_Param_Data
import th.co.mirilix.bgm.z_util.JAnimation
import th.co.mirilix.bgm.z_util.Util

class Activity_Detail : AppCompatActivity() {

    /**
     * Used as the context for Glide, intents and Toasts, and cast back to Activity_Detail as the
     * LiveData lifecycle owner in initParam.
     */
    var activity: Activity = this
    /**
     * Category value from the intent. It is passed to ViewModel_Result and forwarded in each goTo
     * intent, so it must be set before initParam runs.
     */
    var typeCategory = ""

    //param
    lateinit var paramBuyersGuideDetail: Gson_Param_Data
    /**
     * Holds the look-alike entries copied in fetchLookLikeSuccess; btnCompareSameGroup adds the
     * current entry to this copy before opening the results screen.
     */
    lateinit var paramCompareLookLike: Gson_Param_BuyersGuideList

    //view model
    lateinit var vmResult: ViewModel_Result
    /**
     * Issues the look-alike request and publishes the reply through lookLikeMutableLiveData, which
     * initParam observes.
     */
    lateinit var vmDetail: ViewModel_Detail

    //animation
    lateinit var jAnimation: JAnimation
    /**
     * true means the next tap on ac_compare adds this item to the compare list, and false means it
     * removes it. The add and delete handlers flip it, and isCurrentComFav sets it from whether
     * the stored list holds this id.
     */
    var isCom: Boolean = true
    /**
     * Same convention as isCom, for ac_favorites: true means the next tap adds this entry to
     * favorites.
     */
    var isFav: Boolean = true

    /**
     * Page last selected in viewpagerDetail, set by onPageSelected. btnCalculator uses it to pick
     * which model's name and price go to leasing; it starts at page 0.
     */
    var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        // Order matters: initParam builds ViewModel_Result with typeCategory, and fetchDataSuccess
        // needs both view models and paramBuyersGuideDetail.
        getIntentExtras()
        initParam()
        initConfigView()

        // The screen is filled from the intent object straight away. The observer in initParam
        // calls fetchDataSuccess again when resultMutableLiveData posts a non-null value.
        fetchDataSuccess()

        setTextFavCount()
        setTextComCount()

        listOtherBrand.visibility = View.VISIBLE
        listSubBrand.visibility = View.VISIBLE
    }

    /**
     * The object extra is cast without a check, so a null or different-type value throws here.
     * With no extras at all, paramBuyersGuideDetail stays unset and the first read of it in
     * fetchDataSuccess throws. A missing category falls back to the car value.
     */
    fun getIntentExtras() {
        intent?.let {
            val extra = intent.extras
            if (extra != null) {
                val data = extra.getSerializable(resources.getString(R.string.EXTRA_OBJECT_DATA))
                paramBuyersGuideDetail = data as Gson_Param_Data
                typeCategory = extra.getString(resources.getString(R.string.EXTRA_CATEGORY_TYPE))
                        ?: resources.getString(R.string.VALUE_CAR)
            }
        }
    }


    //region ========================= init view ===================================

    fun initParam() {

        // Both view models take this screen's lifecycle; vmResult also needs typeCategory, which
        // getIntentExtras must already have set.
        vmResult = ViewModel_Result(lifecycle, activity, typeCategory)
        vmDetail = ViewModel_Detail(lifecycle, activity)
        // A non-null value re-runs fetchDataSuccess, and a null one goes to fetchDataFail.
        vmDetail.resultMutableLiveData.observe(activity as Activity_Detail, Observer {
            if (it != null) {
                fetchDataSuccess()
            } else {
                fetchDataFail()
            }
        })
        // A null look-alike reply hides the other-brand section through fetchLookLikeFail.
        vmDetail.lookLikeMutableLiveData.observe(activity as Activity_Detail, Observer {
            if (it != null) {
                fetchLookLikeSuccess(it)
            } else {
                fetchLookLikeFail()
            }
        })
        paramCompareLookLike = Gson_Param_BuyersGuideList()
        jAnimation = JAnimation(this)
    }

    fun initConfigView() {

        //config action bar
        setSupportActionBar(toolbarDetail)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }
        //set title
        toolbar_titleDetail.text = resources.getString(R.string.Bar_Title_Detail)

        //set with of frame by resolution&orientation
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val _w = size.x
        //conversion height model detail 160dp
        val wRatio = size.x * 2 / 3
        val hRatio = (160 * resources.displayMetrics.density).toInt() + wRatio
        frameModel.layoutParams = LinearLayout.LayoutParams(_w, hRatio)
    }

    //endregion ========================= init view ===================================


    //region ========================= set view ===================================

    fun fetchDataSuccess() {
        // Both text sections are shown first and then hidden only when their field is null or
        // blank, so a blank detail or agent collapses its whole row.
        txtMoreDetail.visibility = View.VISIBLE
        txtAgent.visibility = View.VISIBLE
        paramBuyersGuideDetail.apply {
            //region Brand Detail
            if (detail?.trim().isNullOrEmpty())
                lnMoreDetail.visibility = View.GONE
            //endregion
            //region Brand Agent
            if (agent?.trim().isNullOrEmpty())
                lnAgent.visibility = View.GONE
            //endregion
            //region list sub model
            model?.let {
                // With fewer than two sub-models there is nothing to compare, so the button is
                // hidden. The title starts with the first model, matching pager page 0, and it[0]
                // expects a non-empty list.
                if (it.size < 2)
                    btnCompareSubModel.visibility = View.GONE
                else
                    btnCompareSubModel.visibility = View.VISIBLE
                //set title model
                val submodel = it[0]
                submodel?.let {
                    txtFormulaName.text = submodel.formulaname
                }
            }
            //endregion

            id?.let {
                // Sets the favorite and compare icons and flags from the stored lists.
                isCurrentComFav(id!!)
            }

        }
        setModelDetail(paramBuyersGuideDetail)
        setSubModel(paramBuyersGuideDetail)
        // Unlike the block above, this call requires a non-null id.
        fetchLookLikeData(paramBuyersGuideDetail.id!!)
        // Listeners are attached after the data is shown. Each call replaces the earlier listeners
        // on the same views.
        setOnClick()
    }

    /**
     * Sets isFav and isCom from the stored lists: false when the item is in the list, true when it
     * is not, so the next tap adds it.
     */
    fun isCurrentComFav(id: String) {
        //region Favorite status
        if (vmResult.isFavorite(id)) {
            ac_favorites.setImageResource(R.mipmap.icon_favorite_active)
            ac_favorites.setColorFilter(ContextCompat.getColor(this, R.color.colorHighlight))
            isFav = false
        } else {
            ac_favorites.setImageResource(R.mipmap.icon_favorite_deactive)
            ac_favorites.setColorFilter(Color.WHITE)
            isFav = true
        }
        //endregion
        //region Compare status
        if (vmResult.isCompare(id)) {
            ac_compare.setColorFilter(ContextCompat.getColor(this, R.color.colorHighlight))
            isCom = false
        } else {
            ac_compare.setImageResource(R.mipmap.icon_compare_deactive)
            ac_compare.setColorFilter(Color.WHITE)
            isCom = true
        }
        //endregion
    }

    //region Set Model Detail
    /*
   Set models like as ViewPager With Model Detail
   */
    fun setModelDetail(param: Gson_Param_Data) {
        // Fills the update date, the texts, the brand and flag images and the model pager. The tab
        // prefix indents the detail and agent paragraphs, and both images fall back to the error
        // image when loading fails.
        Log.v("setModelDetail", "true")
        //region set uptodate
        txtUpDate.text = "UPDATED " + param.updatedate
        //endregion
        //region set brand detail
        txtMoreDetail.text = "\t\t" + param.detail
        //endregion
        //region set brand agent
        txtAgent.text = "\t\t" + param.agent
        //endregion
        //region set brand image
        Glide.with(activity)
                .load(param.brand_picture_s)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.error)
                .crossFade().thumbnail(1F)
                .into(imgBrand)
        //endregion
        //region set Nationality image
        Glide.with(activity)
                .load(param.nationality_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.error)
                .crossFade()
                .thumbnail(1F)
                .into(imgFlag)
        //endregion
        //region set viewpager model pic
        param.model?.let { model ->
            viewpagerDetail.adapter = PagerAdapter_ModelDetail(typeCategory, activity, model)
            // Keeps up to ten pages on each side of the current one instead of destroying them
            // when they scroll out of view.
            viewpagerDetail.offscreenPageLimit = 10
            //region OnCLick viewpager item with page scroll listener
            viewpagerDetail.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {}
                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
                override fun onPageSelected(position: Int) {
                    // index drives btnCalculator, and the title follows the swiped page.
                    index = position
                    txtFormulaName.text = model[position].formulaname
                }
            })
            //endregion
            //region config indicator
            if (model.size == 1) {
                // A single model needs no page dots, but the indicator is still bound to the pager
                // below.
                indicator.visibility = View.GONE
            }
            indicator.setViewPager(viewpagerDetail)
            indicator.setFillColor(Color.DKGRAY)
            indicator.setPageColor(Color.LTGRAY)
            indicator.setStrokeColor(Color.TRANSPARENT)
            //endregion
        }
        //endregion
    }
    //endregion

    //region set Sub Model on layout
    fun setSubModel(param: Gson_Param_Data) {
        // Adds one inflated row per model with a dash prefix. listSubBrand is not cleared first,
        // so each call appends another set of rows.
        param.model?.let { model ->
            model.forEach {
                val view = LayoutInflater.from(this).inflate(R.layout.textview, null) as LinearLayout
                (view.getChildAt(0) as TextView).text = "- " + it.formulaname
                listSubBrand.addView(view)
            }
        }
    }
    //endregion

    //region fetch api get LookLike data
    fun fetchLookLikeData(idModel: String) {
        // The reply arrives later through lookLikeMutableLiveData, which initParam observes.
        vmDetail.LookLikeAPI("car", idModel)
    }

    //endregion

    //region set API looklike
    fun fetchLookLikeSuccess(params: Gson_Param_BuyersGuideList) {
        // Only null data takes the elvis branch to fetchLookLikeFail. The let block ends in Unit,
        // so any non-null list, empty or not, stays on this path.
        params.data?.let { list ->
            paramCompareLookLike.data = ArrayList()
            // Stored as a clone so btnCompareSameGroup can add to it without changing list, which
            // the row listeners below index into. The empty list assigned just before is replaced
            // at once.
            paramCompareLookLike.data = list.clone() as ArrayList<Gson_Param_Data>

            // An empty list leaves lnOtherBrand with whatever visibility it already had.
            if (list.size > 0) {
                lnOtherBrand.visibility = View.VISIBLE
            }
            //region list other brand
            list.forEachIndexed { index, it ->
                val view = LayoutInflater.from(activity).inflate(R.layout.textview, null) as LinearLayout
                // The row position is kept in the tag and parsed back on click. For example, the
                // third row has tag "2" and opens list[2].
                view.tag = index.toString()
                (view.getChildAt(0) as TextView).apply {
                    text = "- " + it.formulaname
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                }
                view.setOnClickListener {
                    val _index = it.tag.toString().toInt()
                    // Opens a new detail screen for the chosen look-alike on top of this one.
                    goToDetail(list[_index])
                }
                listOtherBrand.addView(view)
            }
            //endregion
        } ?: fetchLookLikeFail()
        // Hides the progress bar on both paths; on null data fetchLookLikeFail has already hidden
        // it.
        loadFinish()
    }

    /**
     * Hides the other-brand section and ends the progress display.
     */
    fun fetchLookLikeFail() {
        lnOtherBrand.visibility = View.GONE
        loadFinish()
    }
    //endregion

    //endregion


    //region ========================= set onclick ===================================

    //region watch it
    fun setOnClick() {
        //region Favorite
        ac_compare.setOnClickListener {
            // isCom decides between add and remove. The add and delete methods flip it, so
            // consecutive taps alternate.
            if (isCom) {
                addCompare()
            } else {
                deleteCompare()
            }
            // The bubble plays for both outcomes.
            ac_compare.startAnimation(jAnimation.animateBubble())
        }
        ac_favorites.setOnClickListener {
            if (isFav) {
                addFavorite()
            } else {
                deleteFavorite()
            }
            ac_favorites.startAnimation(jAnimation.animateBubble())
        }
        //endregion
        //region Btn Option Result
        //onClick Btn Compare Others
        btnCompareSameGroup.setOnClickListener {
            // Does nothing until the look-alike request has set data. remove then add puts the
            // current entry at the end: [A, B] becomes [A, B, C]. A second tap removes and re-adds
            // the same instance, so the copy stays [A, B, C].
            paramCompareLookLike.data?.let {
                it.remove(paramBuyersGuideDetail)
                it.add(paramBuyersGuideDetail)
                goToSearchResult(it)
            }
        }
        btnCompareSubModel.setOnClickListener {
            // Passes the sub-model type, so goToCompare also sends this entry's model list.
            goToCompare(resources.getString(R.string.VALUE_SUBMODEL))
        }
        // ACTION_DOWN shows the pressed icon, and ACTION_UP restores it and plays the bubble. The
        // action runs only when the animation ends, and returning true consumes every event, so no
        // click listener fires.
        btnFavorites.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    btnFavorites.setImageResource(R.mipmap.icon_favorite_active)

                }
                MotionEvent.ACTION_UP -> {
                    btnFavorites.setImageResource(R.mipmap.icon_favorite_deactive)
                    val animationBubble = jAnimation.animateBubble()
                    animationBubble.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(p0: Animation?) {
                            // Favorites opens only when at least one item is stored; otherwise a
                            // toast is shown.
                            if (vmResult.getSizeFavorite() > 0)
                                goToFavorite()
                            else
                                Toast.makeText(activity, resources.getString(R.string.TOAST_FAVORITE), Toast.LENGTH_LONG).show()
                        }

                        override fun onAnimationRepeat(p0: Animation?) {}
                        override fun onAnimationStart(p0: Animation?) {}
                    })

                    btnFavorites.startAnimation(animationBubble)
                }
            }
            true
        }
        btnCompare.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    btnCompare.setImageResource(R.mipmap.icon_compare_active)

                }
                MotionEvent.ACTION_UP -> {
                    btnCompare.setImageResource(R.mipmap.icon_compare_deactive)
                    val animationBubble = jAnimation.animateBubble()
                    animationBubble.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(p0: Animation?) {
                            // Comparison needs at least two stored items, so a count of 1 shows
                            // the toast instead.
                            if (vmResult.getSizeCompare() > 1)
                                goToCompare(resources.getString(R.string.VALUE_COMPARE))
                            else
                                Toast.makeText(activity, resources.getString(R.string.TOAST_COMPARE), Toast.LENGTH_LONG).show()
                        }

                        override fun onAnimationRepeat(p0: Animation?) {}
                        override fun onAnimationStart(p0: Animation?) {}
                    })
                    btnCompare.startAnimation(animationBubble)
                }
            }
            true
        }
        btnShare.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    btnShare.setImageResource(R.mipmap.icon_share_active)

                }
                MotionEvent.ACTION_UP -> {
                    btnShare.setImageResource(R.mipmap.icon_share_deactive)
                    val animationBubble = jAnimation.animateBubble()
                    animationBubble.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(p0: Animation?) {
                            // Nothing is shared when the entry has no link.
                            paramBuyersGuideDetail.link?.let {
                                Util.shareLink(activity, "", it)
                            }
                        }

                        override fun onAnimationRepeat(p0: Animation?) {}
                        override fun onAnimationStart(p0: Animation?) {}
                    })

                    btnShare.startAnimation(animationBubble)
                }
            }
            true
        }
        btnCalculator.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    btnCalculator.setImageResource(R.mipmap.icon_cal_active)

                }
                MotionEvent.ACTION_UP -> {
                    btnCalculator.setImageResource(R.mipmap.icon_cal_deactive)
                    val animationBubble = jAnimation.animateBubble()
                    animationBubble.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(p0: Animation?) {
                            // Uses the model on the page the pager last reported. A missing name
                            // or price is sent as an empty string.
                            paramBuyersGuideDetail.model?.let {
                                val selectedModel = it[index]
                                selectedModel?.let {

                                    val name = it.formulaname ?: ""
                                    val price = it.price ?: ""
                                    goToLeasing(name, price)
                                }
                            }
                        }

                        override fun onAnimationRepeat(p0: Animation?) {}
                        override fun onAnimationStart(p0: Animation?) {}
                    })

                    btnCalculator.startAnimation(animationBubble)
                }
            }
            true
        }
        btnDownload.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    btnDownload.setImageResource(R.mipmap.icon_download_active)

                }
                MotionEvent.ACTION_UP -> {
                    btnDownload.setImageResource(R.mipmap.icon_download_deactive)
                    val animationBubble = jAnimation.animateBubble()
                    animationBubble.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(p0: Animation?) {

                            // The catalogue address takes the brand id as a query parameter. It is
                            // opened by whichever app handles ACTION_VIEW for it.
                            val url = "http://catalogue.example/ipad/cataloguedetail.php?idbrand=" +
                                    paramBuyersGuideDetail.idbrand
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                        }

                        override fun onAnimationRepeat(p0: Animation?) {}
                        override fun onAnimationStart(p0: Animation?) {}
                    })
                    btnDownload.startAnimation(animationBubble)
                }
            }
            true
        }
        //endregion
    }
    //endregion

    //region Progress
    fun loadFinish() {
        progressBar.visibility = View.GONE
    }
    //endregion

    //region addFavorite
    fun addFavorite() {
        // Flips isFav so the next tap removes, shows the active icon, stores the entry and
        // refreshes the badge.
        isFav = false
        ac_favorites.setImageResource(R.mipmap.icon_favorite_active)
        ac_favorites.setColorFilter(ContextCompat.getColor(this, R.color.colorHighlight))
        vmResult.addFavorite(paramBuyersGuideDetail)
        setTextFavCount()
    }

    fun deleteFavorite() {
        // Mirror of addFavorite: the next tap adds, the icon turns white and the entry leaves the
        // store.
        isFav = true
        ac_favorites.setImageResource(R.mipmap.icon_favorite_deactive)
        ac_favorites.setColorFilter(Color.WHITE)
        vmResult.deleteFavorite(paramBuyersGuideDetail)
        setTextFavCount()
    }

    fun setTextFavCount() {
        // The badge shows the stored count and is hidden at zero.
        if (vmResult.getSizeFavorite() > 0) {
            txtFavCount.visibility = View.VISIBLE
            txtFavCount.text = vmResult.getSizeFavorite().toString()
        } else
            txtFavCount.visibility = View.GONE
    }
    //endregion

    //region addCompare
    fun addCompare() {
        // Same steps as addFavorite, applied to the compare list and isCom.
        isCom = false
        ac_compare.setImageResource(R.mipmap.icon_compare_active)
        ac_compare.setColorFilter(ContextCompat.getColor(activity, R.color.colorHighlight))
        vmResult.addCompare(paramBuyersGuideDetail)
        setTextComCount()
    }

    fun deleteCompare() {
        isCom = true
        ac_compare.setImageResource(R.mipmap.icon_compare_deactive)
        ac_compare.setColorFilter(Color.WHITE)
        vmResult.deleteCompare(paramBuyersGuideDetail)
        setTextComCount()
    }

    fun setTextComCount() {
        if (vmResult.getSizeCompare() > 0) {
            txtComCount.visibility = View.VISIBLE
            txtComCount.text = vmResult.getSizeCompare().toString()
        } else
            txtComCount.visibility = View.GONE
    }
    //endregion


    //region === go to method ===

    fun goToDetail(detail: Gson_Param_Data) {
        // Starts another instance of this screen with the chosen entry and the same category.
        val intent = Intent(activity, Activity_Detail::class.java)
        intent.putExtra(resources.getString(R.string.EXTRA_OBJECT_DATA), detail)
        intent.putExtra(resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
        activity.startActivity(intent)
    }

    fun goToSearchResult(param: ArrayList<Gson_Param_Data>) {
        val intent = Intent(activity, Activity_Result::class.java)
        intent.putExtra(resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
        // The search-type extra uses its key string as its value too.
        intent.putExtra(activity.resources.getString(R.string.EXTRA_SEARCH_TYPE), activity.resources.getString(R.string.EXTRA_SEARCH_TYPE))
        // The list sent is the look-alike copy with this entry added at the end.
        intent.putExtra(activity.resources.getString(R.string.EXTRA_OBJECT_DATA), param)
        activity.startActivity(intent)
    }

    fun goToFavorite() {
        val intent = Intent(activity, Activity_Favorites::class.java)
        intent.putExtra(resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
        activity.startActivity(intent)
    }

    fun goToCompare(compareType: String) {
        // The compare type picks the payload. VALUE_COMPARE sends only the category and type,
        // while any other type, such as VALUE_SUBMODEL, also sends this entry's model list.
        if (compareType.equals(resources.getString(R.string.VALUE_COMPARE))) {
            val intent = Intent(activity, Activity_Compare::class.java)
            intent.putExtra(resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
            intent.putExtra(resources.getString(R.string.EXTRA_COMPARE_TYPE), compareType)
            activity.startActivity(intent)

        } else {
            val intent = Intent(activity, Activity_Compare::class.java)
            intent.putExtra(resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
            intent.putExtra(resources.getString(R.string.EXTRA_COMPARE_TYPE), compareType)
            intent.putExtra(activity.resources.getString(R.string.EXTRA_OBJECT_DATA), paramBuyersGuideDetail.model)
            activity.startActivity(intent)
        }

    }

    /**
     * Builds the same intent as the VALUE_COMPARE branch of goToCompare.
     */
    fun goToCompareSUB() {
        val intent = Intent(activity, Activity_Compare::class.java)
        intent.putExtra(resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
        intent.putExtra(resources.getString(R.string.EXTRA_COMPARE_TYPE), resources.getString(R.string.VALUE_COMPARE))
        activity.startActivity(intent)
    }

    fun goToLeasing(name: String, price: String) {
        // The name and price come from the model on the selected pager page; the price stays a
        // string.
        val intent = Intent(activity, Activity_Leasing::class.java)
        intent.putExtra(resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
        intent.putExtra(activity.resources.getString(R.string.EXTRA_LEASING_NAME), name)
        intent.putExtra(activity.resources.getString(R.string.EXTRA_LEASING_PRICE), price)
        activity.startActivity(intent)
    }

    //endregion

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow enabled in initConfigView closes this screen.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        // Screens opened from here can change the stored lists, so the counts and flags are
        // re-read each time this screen resumes, including right after onCreate. isCurrentComFav
        // then sets both flags from the stores for this id, overriding the reset of isFav above.
        super.onResume()
        if (vmResult.getSizeFavorite() > 0) {
            txtFavCount.visibility = View.VISIBLE
            txtFavCount.text = vmResult.getSizeFavorite().toString()
        } else {
            isFav = true
            txtFavCount.visibility = View.GONE
        }
        if (vmResult.getSizeCompare() > 0) {
            txtComCount.visibility = View.VISIBLE
            txtComCount.text = vmResult.getSizeCompare().toString()
        } else
            txtComCount.visibility = View.GONE

        paramBuyersGuideDetail.id?.let {
            isCurrentComFav(it)
        }
    }

    fun fetchDataFail() {

    }

}
