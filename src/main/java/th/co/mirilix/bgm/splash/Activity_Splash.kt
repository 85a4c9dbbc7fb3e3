/*
 * Shows a splash animation, then sends the user to one of three screens. When the animation ends,
 * vmUser.isLogin() decides whether to go straight to login or to request the user through
 * vmUser.viewUser(). That request's result arrives through the observer set up in initParam: a
 * null value means failure and leads to login, while a non-null value leads to the main screen or
 * the more-info screen, depending on vmUser.isUserInfo(). initParam must run before animateSplash,
 * because the animation listener uses vmUser and animateSplash uses jAnimation.
 */
package th.co.mirilix.bgm.splash

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.getmoreinfo.Activity_GetMoreInfo
import th.co.mirilix.bgm.login.Activity_Login
import th.co.mirilix.bgm.login.ViewModel_User
import th.co.mirilix.bgm.main.Activity_Main
import th.co.mirilix.bgm.z_model.Gson_Param_User
import th.co.mirilix.bgm.z_util.JAnimation

class Activity_Splash : AppCompatActivity() {

    var activity: Activity = this
    lateinit var jAnimation: JAnimation

    lateinit var vmUser: ViewModel_User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initParam()
        animateSplash()
    }

    fun initParam(){
        jAnimation = JAnimation(activity)

        vmUser = ViewModel_User(lifecycle, activity)
        // The observer is registered before any fetch, so the single result of viewUser reaches
        // it; the splash activity acts as the lifecycle owner.
        vmUser.resultMutableLiveData.observe(activity as Activity_Splash, object : Observer<Gson_Param_User?> {
            override fun onChanged(t: Gson_Param_User?) {
                if(t != null){
                    fetchDataSuccess()
                }else{
                    fetchDataFail()
                }
            }
        })
    }

    fun animateSplash(){
        val animationSet : AnimationSet = jAnimation.animateSplash2()
        animationSet.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation) {

            }

            // Routing waits for the animation to finish, so no screen change happens while the
            // splash is still playing.
            override fun onAnimationEnd(animation: Animation) {
                isLogin()
            }

            override fun onAnimationStart(animation: Animation) {

            }

        })
        findViewById<ImageView>(R.id.splash).startAnimation(animationSet)
    }

    fun isLogin(){
        if(vmUser.isLogin()){
            fetchData()
        }else{
            goToLogin()
        }
    }

    fun fetchData(){
        vmUser.viewUser()
    }

    fun fetchDataFail(){
        goToLogin()
    }

    fun fetchDataSuccess(){
        // This is reached only after a non-null user result; isUserInfo picks the destination.
        if(vmUser.isUserInfo()){
            goToMain()
        }else{
            goToGetMoreInfo()
        }
    }

    fun goToLogin(){
        startActivity(Intent(activity, Activity_Login::class.java))
        // Each goTo method finishes the splash right after starting the next screen, so Back never
        // returns to it.
        finish()
    }

    fun goToMain(){
        startActivity(Intent(activity, Activity_Main::class.java))
        finish()
    }

    fun goToGetMoreInfo(){
        startActivity(Intent(activity, Activity_GetMoreInfo::class.java))
        finish()
    }
}
