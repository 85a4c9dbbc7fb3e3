/*
 * Shows the start screen: a toolbar, a slide-out navigation drawer, and two images that open the
 * search screen for cars or for motorcycles. onCreate sets up the toolbar, the
 * ActionBarDrawerToggle and the SlideMenu, then attaches the touch listeners. Later, onPostCreate
 * syncs the toggle and onResume asks the SlideMenu to refresh its count. Both images behave the
 * same way: they dim on press, restore on release or cancel, and on release start Activity_Search
 * with a category extra. drawerToggle and slideMenu are lateinit, so onCreate must finish before
 * onPostCreate, onResume or menu handling use them.
 */
package th.co.mirilix.bgm.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import kotlinx.android.synthetic.main.activity_main.*
import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.search.Activity_Search
import th.co.mirilix.bgm.z_util.Util

class Activity_Main : AppCompatActivity() {

    /**
     * Holds this same instance typed as Activity, and is passed wherever a Context or Activity
     * argument is needed.
     */
    var activity: Activity = this
    lateinit var drawerToggle : ActionBarDrawerToggle
    lateinit var slideMenu: SlideMenu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initConfigView()
        setOnClick()

    }

    fun initConfigView() {
        //Bar Title
        val barTitle = toolbar_title
        barTitle.text = resources.getString(R.string.Bar_Title_SelectActivity)
        // SetUp Slide menu bar
        val toolbar = toolbarMain
        setSupportActionBar(toolbar)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)// show menu icon
            actionBar.setTitle("") // remove App name
        }

        // The two string arguments are the accessibility descriptions for opening and closing the
        // drawer. Registering the toggle as a drawer listener keeps the toolbar icon in step with
        // the drawer as it slides.
        drawerToggle = ActionBarDrawerToggle(activity, drawerLayout, R.string.hello_world, R.string.hello_world)
        drawerLayout.addDrawerListener(drawerToggle)
        slideMenu = SlideMenu(lifecycle, activity, nav_view, drawerLayout)
    }

    fun setOnClick(){
        // Returning true consumes ACTION_DOWN, which Android requires before the later ACTION_UP
        // and ACTION_CANCEL of the same gesture reach this listener. Half alpha gives visible
        // press feedback until one of those arrives.
        imgCar.setOnTouchListener( object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action)
                {
                    MotionEvent.ACTION_DOWN -> {
                        imgCar.alpha = 0.5f
                    }
                    MotionEvent.ACTION_UP -> {
                        imgCar.alpha = 1.0f
                        // Navigation is triggered by any ACTION_UP that reaches this listener, not
                        // by a separate click listener.
                        goToCarSearch()
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        imgCar.alpha = 1.0f
                    }

                }
                return true
            }
        })

        imgBike.setOnTouchListener( object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action)
                {
                    MotionEvent.ACTION_DOWN -> {
                        imgBike.alpha = 0.5f
                    }
                    MotionEvent.ACTION_UP -> {
                        imgBike.alpha = 1.0f
                        goToBikeSearch()
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        imgBike.alpha = 1.0f
                    }
                }
                return true
            }
        })
    }

    fun goToCarSearch(){
        val intent = Intent(activity, Activity_Search::class.java)
        // Both the extra key and its value come from string resources, so a receiving screen must
        // read the same EXTRA_CATEGORY_TYPE key to get the category.
        intent.putExtra(resources.getString(R.string.EXTRA_CATEGORY_TYPE), resources.getString(R.string.VALUE_CAR))
        startActivity(intent)
    }

    fun goToBikeSearch(){
        val intent = Intent(activity, Activity_Search::class.java)
        intent.putExtra(resources.getString(R.string.EXTRA_CATEGORY_TYPE), resources.getString(R.string.VALUE_MOTORCYCLE))
        startActivity(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        return if (drawerToggle.onOptionsItemSelected(item)) {
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState()
    }

    override fun onBackPressed() {
        Util.exit(activity)
    }

    override fun onResume() {
        super.onResume()
        // Any exception from refreshing the drawer count is only logged, so the screen still
        // finishes resuming if that refresh throws.
        try {
            slideMenu.updateCount()
        }catch (ex: Exception){
            Log.v("onResume error", "$ex")
        }

    }

}
