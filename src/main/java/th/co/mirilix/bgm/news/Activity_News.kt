/*
 * News screen with a toolbar and a three-tab bottom navigation. Selecting a tab replaces the
 * fragment in fragmentContainer with a Fragment_News built from that tab's category name and id.
 * During onCreate, two ViewModel_News instances load the "news" and "documentary" categories.
 * Their LiveData results set notification badges on tabs 1 and 2 through
 * vmNews.getCountNewsUpdate. A badge is cleared when its tab is selected, and currentTab stops a
 * reselected tab from reloading its fragment.
 */
package th.co.mirilix.bgm.news

import android.app.Activity
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem

import kotlinx.android.synthetic.main.activity_news.*

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.z_model.Gson_Param_News
import th.co.mirilix.bgm.z_util.CustomFontTextView

class Activity_News : AppCompatActivity(){

    /**
     * Assigned in initData and twice more in onCreate; any call made after onCreate uses the
     * instance assigned last.
     */
    lateinit var vmNews: ViewModel_News
    var activity: Activity = this
    /**
     * -1 means no tab has been shown, so the first selection of position 0 passes the currentTab
     * check and loads the initial fragment.
     */
    var currentTab:Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)

        // Toolbar and navigation are set up before any load starts, so the badge views exist when
        // results arrive.
        initData()
        initConfigView()

        vmNews = ViewModel_News(lifecycle,activity)
        // With the activity as lifecycle owner, LiveData delivers only while the screen is started
        // and drops the observer on destroy. A null value means the load failed.
        vmNews.resultMutableLiveData.observe(activity as Activity_News,Observer{
            it?.let {
                setNewsSuccess(it)
            }?: setNewsFail()
        })
        // Category "news" with id "2" matches the arguments of the fragment for tab position 1,
        // whose badge this result sets.
        vmNews.loadNoti("news","2")



        vmNews = ViewModel_News(lifecycle,activity)
        vmNews.resultMutableLiveData.observe(activity as Activity_News,Observer{
            it?.let {
                setDocumentarySuccess(it)
            }?: setNewsFail()
        })
        // Category "documentary" with id "3" pairs with tab position 2 in the same way.
        vmNews.loadNoti("documentary","3")
    }

    fun initData(){
        vmNews = ViewModel_News(lifecycle,activity)
    }

    fun initConfigView(){
        var toolbar = findViewById<Toolbar>(R.id.toolbarNews)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }

        (findViewById<CustomFontTextView>(R.id.toolbar_titleNews)).setText(resources.getString(R.string.Bar_Title_News))

        // The order items are added in fixes positions 0, 1 and 2 as used by the listener and by
        // setNotification.
        val item1 = AHBottomNavigationItem("ข่าวใหม่", R.mipmap.icon_news1)
        val item2 = AHBottomNavigationItem("ข่าวธุรกิจ", R.mipmap.icon_news2)
        val item3 = AHBottomNavigationItem("ข่าวสาระสะใจ", R.mipmap.icon_news3)

        bottom_navigationNews.addItem(item1)
        bottom_navigationNews.addItem(item2)
        bottom_navigationNews.addItem(item3)

        // Change colors
        bottom_navigationNews.setDefaultBackgroundColor(ContextCompat.getColor(this,R.color.BG))
        bottom_navigationNews.setBehaviorTranslationEnabled(true)
        bottom_navigationNews.setUseElevation(true)
        bottom_navigationNews.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW)

        bottom_navigationNews.accentColor = ContextCompat.getColor(this,R.color.colorPrimaryDark)
        bottom_navigationNews.inactiveColor = ContextCompat.getColor(this,R.color.TabTextDeSelect)
        bottom_navigationNews.setTitleTextSize(resources.getDimension(R.dimen.h3),resources.getDimension(R.dimen.h4))
        bottom_navigationNews.setTitleTypeface(Typeface.createFromAsset(activity.getAssets(), "thaisans_regular.ttf"))
        bottom_navigationNews.setNotificationBackgroundColor(Color.parseColor("#F63D2B"))


        // Set listeners
        bottom_navigationNews.setOnTabSelectedListener(object : AHBottomNavigation.OnTabSelectedListener {
            override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                if(position >= 0){
                    bottom_navigationNews.getItem(position).getTitle(activity)

                    if((position == 0) && (currentTab != position)){
                        currentTab = 0
                        bottom_navigationNews.setNotification("",currentTab)
                        val fragment = Fragment_News.newInstance("whatsnew","1")
                        val transaction = (activity as AppCompatActivity).supportFragmentManager.beginTransaction()
                        transaction.replace(R.id.fragmentContainer,fragment)
                        transaction.commit()
                    }

                    if((position == 1) && (currentTab != position)){
                        currentTab = 1
                        bottom_navigationNews.setNotification("",currentTab)
                        val fragment = Fragment_News.newInstance("news","2")
                        val transaction = (activity as AppCompatActivity).supportFragmentManager.beginTransaction()
                        transaction.replace(R.id.fragmentContainer,fragment)
                        transaction.commit()
                    }

                    if((position == 2) && (currentTab != position)){
                        currentTab = 2
                        bottom_navigationNews.setNotification("",currentTab)
                        val fragment = Fragment_News.newInstance("documentary","3")
                        val transaction = (activity as AppCompatActivity).supportFragmentManager.beginTransaction()
                        transaction.replace(R.id.fragmentContainer,fragment)
                        transaction.commit()
                    }
                }
                // Returning true accepts the selection.
                return true
            }
        })

        // Because currentTab is still -1, the position 0 branch passes its check when this
        // selection reaches the listener.
        bottom_navigationNews.setCurrentItem(0)
    }

    /**
     * A failure is only logged, and any existing badges stay as they are.
     */
    fun setNewsFail(){
        Log.v("setNewsFail","fail")

    }

    fun setNewsSuccess(data:Gson_Param_News){
        val bottomNavigation = findViewById<AHBottomNavigation>(R.id.bottom_navigationNews)
        // The id 2 matches the "news" load, and its badge goes on tab index 1.
        bottomNavigation.setNotification(vmNews.getCountNewsUpdate(data,2),1)
    }

    fun setDocumentarySuccess(data:Gson_Param_News){
        val bottomNavigation = findViewById<AHBottomNavigation>(R.id.bottom_navigationNews)
        // Same as above for "documentary": id 3, badge on tab index 2.
        bottomNavigation.setNotification(vmNews.getCountNewsUpdate(data,3),2)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button was enabled in initConfigView, and here it simply closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
