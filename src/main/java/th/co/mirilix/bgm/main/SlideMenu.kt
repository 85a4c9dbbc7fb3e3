package th.co.mirilix.bgm.main

import android.app.Activity
import android.app.AlertDialog
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.about.Activity_About
import th.co.mirilix.bgm.compare.Activity_Compare
import th.co.mirilix.bgm.favorite.Activity_Favorites
import th.co.mirilix.bgm.login.Activity_Login
import th.co.mirilix.bgm.newcar.Activity_NewCar
import th.co.mirilix.bgm.newcar.ViewModel_NewCar
import th.co.mirilix.bgm.news.Activity_News
import th.co.mirilix.bgm.news.ViewModel_News
import th.co.mirilix.bgm.profile.Activity_Profile
import th.co.mirilix.bgm.result.ViewModel_Result
import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuideList
import th.co.mirilix.bgm.z_model.Gson_Param_News
import th.co.mirilix.bgm.z_util.JAnimation
import th.co.mirilix.bgm.z_util.JCache

/**
 * Drives the navigation drawer header: binds its views, shows login or profile entries, wires the
 * clicks and starts the four badge-count loads when constructed.
 */
class SlideMenu (val lifecycle : Lifecycle,
                 val activity: Activity,
                 navigationView : NavigationView,
                 var drawerLayout : DrawerLayout) {
    var jCache = JCache(activity)
    val jAnimation = JAnimation(activity)
    /**
     * The header at index 0 must exist; all the lateinit views are looked up inside it.
     */
    var hView : View = navigationView.getHeaderView(0)

    lateinit var lnEditUser : LinearLayout
    lateinit var lnRegister : LinearLayout
    lateinit var lnTypeFav : LinearLayout
    lateinit var lnTypeCom : LinearLayout
    lateinit var txtEditUser : TextView
    lateinit var txtFavorite : TextView
    lateinit var txtComapre : TextView
    lateinit var txtNews : TextView
    lateinit var txtNewsCount : TextView
    lateinit var txtNewCar : TextView
    lateinit var txtNewCarCount : TextView
    lateinit var txtAbout : TextView
    lateinit var txtLogout : TextView
    lateinit var txtCarFav : TextView
    lateinit var txtMotorCycleFav : TextView
    lateinit var txtCarCom : TextView
    lateinit var txtMotorCycleCom : TextView

    var isTypeFav = false
    var isTypeCom = false

    var countWhatNews = 0
    var countNews = 0
    var countDocumentary = 0
    var countNewsSum = 0

    lateinit var vmResult : ViewModel_Result
    var vmNewCar : ViewModel_NewCar
    var vmNews : ViewModel_News

    /**
     * bindingView must run first because setDefaultValue and setOnclick read the lateinit views,
     * which throw if still unset.
     */
    init {
        bindingView()
        setDefaultValue()
        setOnclick()

        vmNewCar = ViewModel_NewCar(lifecycle, activity, "")
        // The cast throws ClassCastException unless the activity is an Activity_Main. A null
        // result from any of the four loads only logs.
        vmNewCar.resultMutableLiveData.observe(activity as Activity_Main, Observer { data ->
            if(data != null) setNewCarSuccess(data)
            else setNewsFail()
        })
        vmNewCar.getNewCars("")

        // Each feed gets its own ViewModel_News, so each observer receives only its own result.
        // The field ends up holding the last instance, and all three success handlers call
        // getCountNewsUpdate on that one.
        vmNews = ViewModel_News(lifecycle, activity)
        vmNews.resultMutableLiveData.observe(activity, Observer { data ->
            if(data != null) setWhatsNewsSuccess(data)
            else setNewsFail()
        })
        vmNews.loadNoti("whatsnew","1")

        vmNews = ViewModel_News(lifecycle, activity)
        vmNews.resultMutableLiveData.observe(activity,
                Observer { data ->
                    if(data != null) setNewsSuccess(data)
                    else setNewsFail()
                })
        vmNews.loadNoti("news","2")

        vmNews = ViewModel_News(lifecycle, activity)
        vmNews.resultMutableLiveData.observe(activity, Observer { data ->
            if(data != null) setDocumentarySuccess(data)
            else setNewsFail()
        })
        vmNews.loadNoti("documentary","3")
    }

    fun bindingView(){
        lnEditUser = hView.findViewById(R.id.lnEditUser)
        lnRegister = hView.findViewById(R.id.lnRegister)
        lnTypeFav = hView.findViewById(R.id.lnTypeFav)
        lnTypeCom = hView.findViewById(R.id.lnTypeCom)
        txtEditUser = hView.findViewById(R.id.txtEditUser)
        txtFavorite = hView.findViewById(R.id.txtFavorite)
        txtComapre = hView.findViewById(R.id.txtComapre)
        txtNews = hView.findViewById(R.id.txtNews)
        txtNewsCount = hView.findViewById(R.id.txtNewsCount)
        txtNewCar = hView.findViewById(R.id.txtNewCar)
        txtNewCarCount = hView.findViewById(R.id.txtNewCarCount)
        txtAbout = hView.findViewById(R.id.txtAbout)
        txtLogout = hView.findViewById(R.id.txtLogout)
        txtCarFav = hView.findViewById(R.id.txtCarFav)
        txtMotorCycleFav = hView.findViewById(R.id.txtMotorCycleFav)
        txtCarCom = hView.findViewById(R.id.txtCarCom)
        txtMotorCycleCom = hView.findViewById(R.id.txtMotorCycleCom)
    }

    /**
     * Builds a fresh ViewModel_Result per category to read current sizes. Zero shows a bare label
     * and 3 shows "CAR (3)". vmResult is left holding the motorcycle instance.
     */
    fun updateCount(){
        var s = activity.resources.getString(R.string.VALUE_CAR)
        vmResult = ViewModel_Result(lifecycle, activity, s)
        if(vmResult.getSizeFavorite() == 0) {
            txtCarFav.text = "CAR"
        }else{
            txtCarFav.text = "CAR (" +vmResult.getSizeFavorite()+ ")"
        }
        if(vmResult.getSizeCompare() == 0 ) {
            txtCarCom.text = "CAR"
        }else{
            txtCarCom.text = "CAR (" +vmResult.getSizeCompare()+ ")"
        }

        s = activity.resources.getString(R.string.VALUE_MOTORCYCLE)
        vmResult = ViewModel_Result(lifecycle, activity, s)
        if(vmResult.getSizeFavorite() == 0) {
            txtMotorCycleFav.text = "MOTORCYCLE"
        }else{
            txtMotorCycleFav.text = "MOTORCYCLE (" +vmResult.getSizeFavorite()+ ")"
        }
        if(vmResult.getSizeCompare() == 0) {
            txtMotorCycleCom.text = "MOTORCYCLE"
        }else{
            txtMotorCycleCom.text = "MOTORCYCLE (" +vmResult.getSizeCompare()+ ")"
        }

    }

    fun setDefaultValue(){
        // A cached user shows the edit-profile entry, otherwise the register entry. This is
        // checked only once, at construction.
        if (jCache.loadUser() != null){
            lnEditUser.visibility = View.VISIBLE
            lnRegister.visibility = View.GONE
        } else{
            lnEditUser.visibility = View.GONE
            lnRegister.visibility = View.VISIBLE
        }
    }

    /**
     * An empty count leaves the badge untouched, so it stays hidden unless it was already shown.
     */
    fun setNewCarSuccess(data : Gson_Param_BuyersGuideList) {
        val countString = vmNewCar.getCountNewCarUpdate(data)
        if(countString != ""){
            txtNewCarCount.text = countString
            txtNewCarCount.visibility = View.VISIBLE
        }
    }

    fun setWhatsNewsSuccess(data : Gson_Param_News) {
        val countString = vmNews.getCountNewsUpdate(data, 1)
        // toInt throws unless the string is a plain integer. An empty string keeps the previous
        // count rather than resetting it to zero.
        if(countString != "") countWhatNews = countString.toInt()
        setSumCountNews()
    }

    fun setNewsSuccess(data : Gson_Param_News) {
        if(vmNews.getCountNewsUpdate(data, 2) != "") countNews =  vmNews.getCountNewsUpdate(data, 2).toInt()
        setSumCountNews()
    }

    fun setDocumentarySuccess(data : Gson_Param_News) {
        if(vmNews.getCountNewsUpdate(data, 3) != "") countDocumentary = vmNews.getCountNewsUpdate(data, 3).toInt()
        setSumCountNews()
    }

    /**
     * The badge is capped, so 4 + 5 + 3 = 12 shows "10+" while exactly 10 shows "10". A sum of 0
     * leaves the badge's visibility as it was.
     */
    fun setSumCountNews(){
        countNewsSum = countWhatNews + countNews + countDocumentary
        if(countNewsSum > 0){
            if(countNewsSum > 10) txtNewsCount.text = "10+"
            else txtNewsCount.text = countNewsSum.toString()
            txtNewsCount.visibility = View.VISIBLE
        }
    }

    fun setNewsFail(){
        Log.v("setNewsFail","fail")
    }

    fun setOnclick(){
        // show hide type favorite
        txtFavorite.setOnClickListener {
            val anim : Animation
            if (isTypeFav){
                isTypeFav = false
                anim = jAnimation.collapse(lnTypeFav)
                lnTypeFav.startAnimation(anim)
            } else{
                isTypeFav = true
                anim = jAnimation.expand(lnTypeFav, 30)
                lnTypeFav.startAnimation(anim)
            }
        }

        // show hide type compare
        txtComapre.setOnClickListener{
            val anim : Animation
            if (isTypeCom){
                isTypeCom = false
                anim = jAnimation.collapse(lnTypeCom)
                lnTypeCom.startAnimation(anim)
            } else{
                isTypeCom = true
                anim = jAnimation.expand(lnTypeCom, 30)
                lnTypeCom.startAnimation(anim)
            }
        }

        // car favorites
        txtCarFav.setOnClickListener {
            val s = activity.resources.getString(R.string.VALUE_CAR)
            vmResult = ViewModel_Result(lifecycle, activity, s)
            if (vmResult.getSizeFavorite() > 0) {
                val i = Intent(activity, Activity_Favorites::class.java)
                i.putExtra(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), activity.resources.getString(R.string.VALUE_CAR))
                activity.startActivity(i)
            } else {
                Toast.makeText(activity, activity.resources.getString(R.string.TOAST_FAVORITE), Toast.LENGTH_LONG).show()
            }
        }

        // motor cycle favorites
        txtMotorCycleFav.setOnClickListener {
            val s = activity.resources.getString(R.string.VALUE_MOTORCYCLE)
            vmResult = ViewModel_Result(lifecycle, activity, s)
            if (vmResult.getSizeFavorite() > 0) {
                val i = Intent(activity, Activity_Favorites::class.java)
                i.putExtra(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), activity.resources.getString(R.string.VALUE_MOTORCYCLE))
                activity.startActivity(i)
            } else {
                Toast.makeText(activity, activity.resources.getString(R.string.TOAST_FAVORITE), Toast.LENGTH_LONG).show()
            }
        }

        // car compare
        txtCarCom.setOnClickListener {
            val s = activity.resources.getString(R.string.VALUE_CAR)
            vmResult = ViewModel_Result(lifecycle, activity, s)
            // Comparing needs at least two items, so a single item only shows the toast. Favorites
            // open with one item.
            if (vmResult.getSizeCompare() > 1) {
                val i = Intent(activity, Activity_Compare::class.java)
                i.putExtra(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), activity.resources.getString(R.string.VALUE_CAR))
                i.putExtra(activity.resources.getString(R.string.EXTRA_COMPARE_TYPE), activity.resources.getString(R.string.VALUE_COMPARE))
                activity.startActivity(i)
            } else {
                Toast.makeText(activity, activity.resources.getString(R.string.TOAST_COMPARE), Toast.LENGTH_LONG).show()
            }
        }

        // motor cycle compare
        txtMotorCycleCom.setOnClickListener {
            val s = activity.resources.getString(R.string.VALUE_MOTORCYCLE)
            vmResult = ViewModel_Result(lifecycle, activity, s)
            if (vmResult.getSizeCompare() > 1) {
                val i = Intent(activity, Activity_Compare::class.java)
                i.putExtra(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), activity.resources.getString(R.string.VALUE_MOTORCYCLE))
                i.putExtra(activity.resources.getString(R.string.EXTRA_COMPARE_TYPE), activity.resources.getString(R.string.VALUE_COMPARE))
                activity.startActivity(i)
            } else {
                Toast.makeText(activity, activity.resources.getString(R.string.TOAST_COMPARE), Toast.LENGTH_LONG).show()
            }
        }

        // go to scene login
        lnRegister.setOnClickListener {
            // Finishing first removes this screen from the back stack, so Back from login does not
            // return to it. startActivity still works after finish.
            activity.finish()
            activity.startActivity(Intent(activity, Activity_Login::class.java))
        }

        // edit profile
        txtEditUser.setOnClickListener{
            drawerLayout.closeDrawers()
            activity.startActivity(Intent(activity, Activity_Profile::class.java))
        }

        // go to scene new car
        txtNewCar.setOnClickListener{
            // INVISIBLE keeps the badge's space in the layout. It reappears only when a later load
            // sets it visible again.
            txtNewCarCount.visibility = View.INVISIBLE
            drawerLayout.closeDrawers()
            val i = Intent(activity, Activity_NewCar::class.java)
            i.putExtra(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), activity.resources.getString(R.string.VALUE_CAR))
            activity.startActivity(i)
        }

        // go to scene news
        txtNews.setOnClickListener{
            // Opening news hides the badge, but the stored counts are kept, so a later success
            // shows the same sum again.
            txtNewsCount.visibility = View.INVISIBLE
            drawerLayout.closeDrawers()
            activity.startActivity(Intent(activity, Activity_News::class.java))
        }

        // go to scene about
        txtAbout.setOnClickListener{

            drawerLayout.closeDrawers()
            val i = Intent(activity, Activity_About::class.java)
            activity.startActivity(i)
        }

        // logout
        txtLogout.setOnClickListener{

            val inflater = activity.layoutInflater
            val dialogView = inflater.inflate(R.layout.alert_condition, null)
            val txtDetail = dialogView.findViewById<TextView>(R.id.txtDetail)
            txtDetail.text = activity.resources.getString(R.string.Alert_Logout)

            AlertDialog.Builder(activity)
                    .setTitle(activity.resources.getString(R.string.MOTOR_EXPO_CLUB))
                    .setView(dialogView)
                    .setPositiveButton("YES") { dialog, which ->
                        dialog.dismiss()
                        // The local user is cleared before the provider sign-outs. The login
                        // screen then opens without waiting for the Google sign-out to finish.
                        jCache.clearUser()
                        LoginManager.getInstance().logOut()  //FB Logout
                        googleSignOut()

                        activity.finish()
                        activity.startActivity(Intent(activity, Activity_Login::class.java))
                    }
                    .setNegativeButton("NO") { dialog, which ->
                        dialog.dismiss()
                    }.create()
                    .show()
        }
    }

    /**
     * sign out google
     */
    private fun googleSignOut(){
        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        val mGoogleSignInClient = GoogleSignIn.getClient(activity, gso)

        FirebaseAuth.getInstance().signOut()
        mGoogleSignInClient.signOut().addOnCompleteListener {
        }
    }

}
