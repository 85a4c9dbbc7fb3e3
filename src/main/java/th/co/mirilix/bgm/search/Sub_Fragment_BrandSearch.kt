/*
 * Shows brands from ViewModel_BrandSearch in a three-column grid and slides a submit bar up or
 * down as the selection count changes; the submit button then opens Activity_Result for the
 * selected brand. onAttach must store the host activity before onCreate, because initParam reads
 * resources through it. initParam reads the arguments, builds the view model and observes its
 * LiveData. onViewCreated then sets the bar margin, wires the button and fills the grid. Each
 * LiveData change runs isSelectCompare, and isBar records the bar state so that only real
 * transitions animate.
 */
package th.co.mirilix.bgm.search

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import kotlinx.android.synthetic.main.fragment_brandsearch.*

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.result.Activity_Result
import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuide
import th.co.mirilix.bgm.z_util.JAnimation

class Sub_Fragment_BrandSearch : Fragment() {

    lateinit var activity: Activity
    var params: Gson_Param_BuyersGuide.DataMainSearch? = null
    var typeCategory = "car"
    /**
     * True while the submit bar is shown, so that repeated changes with the same count start no
     * new animation.
     */
    var isBar = false
    /**
     * Holds 45dp in pixels, set in setDefaultValue and applied as the grid's bottom margin while
     * the bar is up.
     */
    var marginBottom = 0
    lateinit var vmBrandSearch: ViewModel_BrandSearch
    lateinit var jAnimation: JAnimation

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is Activity) {
            // The host is cast to Activity_Search, and every resource lookup in this class goes
            // through this field.
            activity = context as Activity_Search
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initParam()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_brandsearch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isAdded) {
            setDefaultValue()
            setOnClick()
            searchKeyword("")
        }
    }

    fun initParam() {
        val bundle: Bundle? = arguments
        bundle?.let {
            // newInstance stores the category with putSerializable, and this reads it back with
            // getString, which works for a String value; a missing value falls back to VALUE_CAR.
            params = it.getSerializable(activity.resources.getString(R.string.EXTRA_DATA_BRANDSEARCH)) as Gson_Param_BuyersGuide.DataMainSearch?
            typeCategory = it.getString(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE)) ?: activity.resources.getString(R.string.VALUE_CAR)
        }
        jAnimation = JAnimation(activity)
        vmBrandSearch = ViewModel_BrandSearch(params, lifecycle, activity)
        val liveData: MutableLiveData<Int> = vmBrandSearch.getResultMutableLiveData()
        // The observer is bound to the fragment's lifecycle, so it goes with the fragment.
        liveData.observe(this, object : Observer<Int> {
            // A null count is ignored; any non-null value rechecks whether the bar should move.
            override fun onChanged(count: Int?) {
                if (count != null) {
                    isSelectCompare()
                }
            }
        })
    }

    fun setDefaultValue() {
        var scale: Float = activity.resources.displayMetrics.density
        // At density 2.0, 45 * 2.0 gives 90 px; the fraction is truncated by toInt.
        marginBottom = (45 * scale).toInt()
    }

    fun searchKeyword(keyword: String) {
        // Each call builds a new adapter and layout manager around the list the view model returns
        // for this keyword.
        val arrayList: ArrayList<Gson_Param_BuyersGuide.DataMakes> = vmBrandSearch.getArrayBrand(keyword)
        val adapterRecycleViewBrandSearch = Adapter_RecycleView_BrandSearch(vmBrandSearch, arrayList, activity)
        rvBrand.apply {
            layoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            adapter = adapterRecycleViewBrandSearch
        }
        // The entry animation is set only for the empty keyword, the one used on first load.
        if (keyword == "") rvBrand.layoutAnimation = jAnimation.animateRecyclerView()
    }

    fun isSelectCompare() {
        // The bar slides up only at exactly one selected brand and down only at zero; any other
        // count leaves it as it is.
        if (vmBrandSearch.getSizeBrands() == 1 && !isBar) {
            isBar = true

            val translateAnimation: TranslateAnimation = jAnimation.animationBarSlideUp()
            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    val params: ViewGroup.MarginLayoutParams = rvBrand.layoutParams as ViewGroup.MarginLayoutParams
                    // The margin is added after the slide-up finishes, leaving marginBottom pixels
                    // under the grid while the bar is shown.
                    params.setMargins(0, 0, 0, marginBottom)
                    rvBrand.layoutParams = params
                }

                override fun onAnimationStart(animation: Animation) {
                    frameSubmit.visibility = View.VISIBLE
                }
            })
            frameSubmit.startAnimation(translateAnimation)

        } else if (vmBrandSearch.getSizeBrands() == 0 && isBar) {
            isBar = false

            val translateAnimation: TranslateAnimation = jAnimation.animationBarSlideDown()
            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    frameSubmit.visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animation) {
                    // On slide-down the margin is cleared at the start, and the bar is hidden only
                    // when the animation ends.
                    val params: ViewGroup.MarginLayoutParams = rvBrand.layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(0, 0, 0, 0)
                    rvBrand.layoutParams = params
                }
            })
            frameSubmit.startAnimation(translateAnimation)
        }
    }

    fun setOnClick() {
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.v("Brand", vmBrandSearch.getBrand())
                // The view model's current brand goes to the result screen as EXTRA_MAKE.
                goToSearchResult(vmBrandSearch.getBrand())
            }
        })
    }

    fun goToSearchResult(brand: String) {
        val intent = Intent(activity, Activity_Result::class.java).apply {
            putExtra(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
            // The search type is always VALUE_BRAND_SEARCH, along with the category read in
            // initParam.
            putExtra(activity.resources.getString(R.string.EXTRA_SEARCH_TYPE), activity.resources.getString(R.string.VALUE_BRAND_SEARCH))
            putExtra(activity.resources.getString(R.string.EXTRA_MAKE), brand)
        }
        activity.startActivity(intent)
    }

    companion object {
        fun newInstance(activity: Activity, data: Gson_Param_BuyersGuide.DataMainSearch?, type: String): Sub_Fragment_BrandSearch {
            val args = Bundle()
            // The argument keys come from the given activity's resources, and initParam reads them
            // back with the same string resources.
            args.putSerializable(activity.resources.getString(R.string.EXTRA_DATA_BRANDSEARCH), data)
            args.putSerializable(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), type)
            val fragment = Sub_Fragment_BrandSearch()
            fragment.arguments = args
            return fragment
        }
    }
}
