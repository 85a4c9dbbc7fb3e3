/*
 * Shows the user's saved favorites as a vertical list. onCreate runs its steps in a fixed order:
 * it reads the category type from the intent, then builds ViewModel_Result and JAnimation with
 * that value, then sets up the toolbar and snap behaviour, and finally loads favorites and builds
 * the list. getIntentExtras must run before initParam, because the view model and the adapter both
 * take typeCategory. The list gets its adapter only when the loaded result and its data are both
 * non-null.
 */
package th.co.mirilix.bgm.favorite

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.MenuItem

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_favorites.*

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.result.Adapter_RecycleView_Result
import th.co.mirilix.bgm.result.ViewModel_Result
import th.co.mirilix.bgm.z_model.Gson_Param_Data
import th.co.mirilix.bgm.z_util.JAnimation

class Activity_Favorites : AppCompatActivity() {

    var activity: Activity = this
    var typeCategory: String = ""
    lateinit var jAnimation: JAnimation
    lateinit var vmResult: ViewModel_Result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorites)
        getIntentExtras()
        initParam()
        initConfigView()

        // loadFavorite's result is used at once rather than observed. If it or its data is null,
        // no adapter is set and the list stays empty.
        vmResult.loadFavorite()?.let {
            it.data?.let {
                setupRecyclerView_BuyersGuideList(it)
            }
        }
    }

    fun getIntentExtras() {
        if (intent != null && intent.extras != null) {
            val intentExtras = intent.extras!!
            // Both the key and the fallback come from string resources. If there are no extras,
            // typeCategory stays an empty string.
            typeCategory = intentExtras.getString(resources.getString(R.string.EXTRA_CATEGORY_TYPE), resources.getString(R.string.VALUE_CAR))
        }
    }

    fun initParam() {
        vmResult = ViewModel_Result(lifecycle, activity, typeCategory)
        jAnimation = JAnimation(activity)
    }

    fun initConfigView() {
        setSupportActionBar(toolbarFavorite)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }
        toolbar_titleFavorite.text = resources.getString(R.string.Bar_Title_Favorite)
        // Snaps the list so that a row lines up with the top edge after a fling. It is attached
        // before any adapter exists.
        GravitySnapHelper(Gravity.TOP).attachToRecyclerView(rvFavorite)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun setupRecyclerView_BuyersGuideList(params: ArrayList<Gson_Param_Data>) {
        // The adapter gets the same vmResult and typeCategory the screen was built with.
        val adapterRecycleViewResult = Adapter_RecycleView_Result(typeCategory, vmResult, params, activity)
        rvFavorite.layoutManager = LinearLayoutManager(activity)
        rvFavorite.isNestedScrollingEnabled = false
        rvFavorite.adapter = adapterRecycleViewResult
        // The layout animation is set after the adapter, so it plays when these rows are next laid
        // out.
        rvFavorite.layoutAnimation = jAnimation.animateRecyclerView()
    }
}
