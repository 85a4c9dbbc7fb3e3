/*
 * Runs a screen that signs a user in or registers them by email and password, Facebook or Google,
 * then opens either the main screen or the more-info screen. Email input is checked in the button
 * handler, while the two social view models report through LiveData observers; every path ends in
 * vmUser.genUser, whose result observer decides where to go next. State shared across these paths
 * is ac (register or login mode), type with its isGoogle/isFacebook flags, and progressDialog,
 * which each request opens with loading and an observer closes with loadFinish.
 */
package th.co.mirilix.bgm.login

import android.app.Activity
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.widget.FrameLayout

import com.google.android.gms.common.SignInButton
import com.google.firebase.auth.FirebaseUser

import kotlinx.android.synthetic.main.activity_login.*

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.forgot.Activity_Forgot
import th.co.mirilix.bgm.getmoreinfo.Activity_GetMoreInfo
import th.co.mirilix.bgm.main.Activity_Main
import th.co.mirilix.bgm.z_model.Gson_Param_User
import th.co.mirilix.bgm.z_util.isEmailValid
import th.co.mirilix.bgm.z_util.JAnimation
import th.co.mirilix.bgm.z_util.Util

class Activity_Login : AppCompatActivity() {


    /**
     * Holds this; passed as the Context to helpers and cast back to Activity_Login where observe
     * needs a lifecycle owner.
     */
    var activity: Activity = this

    lateinit var jAnimation: JAnimation

    lateinit var progressDialog: ProgressDialog

    /**
     * These strings are compared by setTypeLogin and sent to genUser as the login type; type keeps
     * the last one chosen.
     */
    var TYPE_EMAIL = "email"
    var TYPE_FACEBOOK = "facebook"
    var TYPE_GMAIL = "gmail"
    /**
     * Request code for the Google sign-in intent; onActivityResult receives it but routes by the
     * flags instead.
     */
    val RC_SIGN_IN = 9001

    lateinit var jLoginFacebook: JLoginFacebookViewModel

    lateinit var jLoginGmail: JLoginGmailViewModel

    var isGoogle = false
    var isFacebook = false


    var type = ""
    /**
     * Either "register" or "login", set by modeRegis and modeLogin; it decides whether the button
     * asks for a confirmation and is sent with every genUser call, social ones included.
     */
    var ac = ""

    lateinit var vmUser: ViewModel_User


    /**
     * initParam must run before setOnClick and modeRegis, because those use jAnimation and the
     * view models it creates; the screen starts in register mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        initConfigView()
        initParam()
        setOnClick()

        modeRegis()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Results are routed by the flags setTypeLogin sets before each sign-in starts, not by
        // requestCode; a null result intent (a cancelled sign-in) goes on as it is.
        if (isGoogle) {
            jLoginGmail.onActivityResult(requestCode, resultCode, data)
        } else if (isFacebook) {
            jLoginFacebook.onActivityResult(requestCode, resultCode, data)
        }


    }

    fun initConfigView() {
        // Size the social login rows after the measured Facebook row
        fb.measure(0, 0)
        val mHeight = fb.measuredHeight
        // The width gets 30 extra pixels, so a row measured at 200 by 48 becomes 230 by 48, and
        // all three rows share that size.
        val mWidth = fb.measuredWidth + 30

        fb.layoutParams = FrameLayout.LayoutParams(mWidth, mHeight, Gravity.CENTER)
        gmail.layoutParams = FrameLayout.LayoutParams(mWidth, mHeight, Gravity.CENTER)
        line.layoutParams = FrameLayout.LayoutParams(mWidth, mHeight, Gravity.CENTER)


        txtUnRegister.setPaintFlags(txtRegister.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG);
        txtRegister.setPaintFlags(txtRegister.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG);
        txtForgot.setPaintFlags(txtRegister.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG);

        txtForgot.text = ""

    }

    /**
     * Both flags are recomputed on each call, so "gmail" gives isGoogle true and isFacebook false,
     * while "email" clears both and onActivityResult then forwards nothing.
     */
    fun setTypeLogin(typeLogin: String) {
        if (typeLogin.equals(TYPE_GMAIL)) {
            isGoogle = true
        } else {
            isGoogle = false
        }
        if (typeLogin.equals(TYPE_FACEBOOK)) {
            isFacebook = true
        } else {
            isFacebook = false
        }
        this.type = typeLogin
    }

    fun initParam() {


        jAnimation = JAnimation(activity)

        jLoginFacebook = JLoginFacebookViewModel(activity, lifecycle, login_button)
        // loadFinish closes the dialog opened when the Facebook button was tapped; a second dialog
        // is then opened for the genUser request and closed by the vmUser observer.
        jLoginFacebook.facebookMutableLiveData.observe(activity as Activity_Login, Observer<Bundle> { bundle ->

            loadFinish()

            if (bundle != null) {
                val id = bundle.getString("idFacebook")
                val email = bundle.getString("email")
                val firstname = bundle.getString("first_name")
                val lastname = bundle.getString("last_name")
                val profile = bundle.getString("profile_pic")

                loading(activity)

                // getFacebookData puts every key, so none of these is null.
                vmUser.genUser(id, firstname, lastname, email, "", profile, "", TYPE_FACEBOOK, "", ac)

            }

        })


        jLoginGmail = JLoginGmailViewModel(activity, lifecycle)
        // The display name fills the first-name slot and the last name is sent empty; a null user
        // only closes the dialog.
        jLoginGmail.gmailMutableLiveData.observe(activity as Activity_Login, Observer<FirebaseUser?> { firebaseUser ->

            loadFinish()
            if (firebaseUser != null) {

                val name = firebaseUser.displayName ?: ""
                val email = firebaseUser.email ?: ""
                val id = firebaseUser.uid ?: ""
                // A null photoUrl becomes "".
                val url = firebaseUser.photoUrl?.toString() ?: ""

                loading(activity)

                vmUser.genUser(id, name, "", email, "", url, "", TYPE_GMAIL, "", ac)

            }

        })


        // The two observers above read vmUser only inside their callbacks, which LiveData runs
        // once the activity is started, so it is set by then.
        vmUser = ViewModel_User(lifecycle, activity)
        vmUser.resultMutableLiveData.observe(activity as Activity_Login, Observer<Gson_Param_User> { user ->

            loadFinish()
            // A failed request (null) leaves the user on this screen.
            if (user == null) return@Observer

            // isUserInfo picks the screen: true goes to the main screen, false to the more-info
            // screen.
            if (vmUser.isUserInfo()) {
                goToMain()
            } else {
                goToGetMoreInfo()
            }


        })


    }


    /**
     * Switches to login mode: ac becomes "login", the confirmation row collapses and the skip link
     * bubbles out, ending INVISIBLE.
     */
    fun modeLogin() {
        ac = "login"
        btnLogin.setText(resources.getString(R.string.Button_Login))
        txtSkip.visibility = View.GONE
        txtRegister.visibility = View.GONE
        txtUnRegister.visibility = View.VISIBLE
        txtSpace.visibility = View.VISIBLE
        txtForgot.visibility = View.VISIBLE


        val bubbleAnimation = jAnimation.animateBubbleOut()
        bubbleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                txtSkip.visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {

            }

        })
        txtSkip.startAnimation(bubbleAnimation)


        val confirmAnimation = jAnimation.collapse(lnConfirmPassword)
        lnConfirmPassword.startAnimation(confirmAnimation)
    }


    /**
     * Switches to register mode: ac becomes "register", the confirmation row expands and the skip
     * link is made visible as its bubble-in animation starts.
     */
    fun modeRegis() {

        ac = "register"

        btnLogin.setText(resources.getString(R.string.Button_Register))
        txtRegister.visibility = View.VISIBLE
        txtUnRegister.visibility = View.GONE
        txtSpace.visibility = View.GONE
        txtForgot.visibility = View.GONE

        val bubbleAnimation = jAnimation.animateBubbleIn()
        bubbleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationStart(animation: Animation) {
                txtSkip.visibility = View.VISIBLE
            }

        })
        txtSkip.startAnimation(bubbleAnimation)

        val confirmAnimation = jAnimation.expand(lnConfirmPassword, 36)
        lnConfirmPassword.startAnimation(confirmAnimation)


    }


    fun setOnClick() {

        // These two links toggle between the modes; each mode shows only the link that leads to
        // the other.
        txtRegister.setOnClickListener { modeLogin() }
        txtUnRegister.setOnClickListener { modeRegis() }

        txtForgot.setOnClickListener { goToForgot() }
        // Skipping opens the main screen without any sign-in request.
        txtSkip.setOnClickListener {
            goToMain()
        }


        //Facebook
        frameFB.setOnClickListener {
            // The dialog is shown before the flow starts and closed by the Facebook observer when
            // its LiveData delivers.
            loading(activity)
            setTypeLogin(TYPE_FACEBOOK)
            jLoginFacebook.login()
        }


        gm_sign_in_button.setSize(SignInButton.SIZE_STANDARD)


        frameGmail.setOnClickListener {
            loading(activity)
            setTypeLogin(TYPE_GMAIL)
            // login returns the sign-in intent; its result comes back through onActivityResult,
            // which forwards it because isGoogle was just set.
            val signIntent = jLoginGmail.login()
            startActivityForResult(signIntent, RC_SIGN_IN)
        }

        //Login
        btnLogin.setOnClickListener {
            // Sets type to "email" and clears both social flags, so genUser below receives "email"
            // as the type.
            setTypeLogin(TYPE_EMAIL)
            // Email, password and confirmation are all trimmed and the email lowercased; the
            // password keeps its case.
            var email = edtEmail.text.toString().trim().toLowerCase()
            var password = edtPassword.text.toString().trim()
            var confirmpassword = edtConfirmPassword.text.toString().trim()

            // Checks run in order: empty email, email format, empty password, at least 4
            // characters, then the confirmation in register mode. Only the first failing rule
            // shows an alert; the progress dialog shows only for a request sent.
            if (email.length > 0) {
                if (email.isEmailValid()) {
                    if (password.length > 0) {
                        // For example, "abc" has 3 characters, fails this check and shows the
                        // minimum-length alert without sending anything.
                        if (password.length >= 4) {
                            if (ac == "login") {
                                //Login
                                loading(activity)
                                // Login mode skips the confirmation check entirely, even if its
                                // field holds text.
                                vmUser.genUser("", "", "", email, "", "", password, type, "", ac)
                            } else {
                                if (confirmpassword.length > 0) {
                                    if (password.equals(confirmpassword)) {
                                        //Register
                                        loading(activity)
                                        vmUser.genUser("", "", "", email, "", "", password, type, "", ac)
                                    } else {
                                        Util.alert(resources.getString(R.string.Alert_Mismatch_ConfirmPassword), this@Activity_Login)
                                    }
                                } else {
                                    Util.alert(resources.getString(R.string.Alert_Empty_ConfirmPassword), this@Activity_Login)
                                }
                            }
                        } else {
                            Util.alert(resources.getString(R.string.Alert_Min_Charater_Password), this@Activity_Login)
                        }
                    } else {
                        Util.alert(resources.getString(R.string.Alert_Empty_Password), this@Activity_Login)
                    }
                } else {
                    Util.alert(resources.getString(R.string.Alert_Validate_Email), this@Activity_Login)
                }
            } else {
                Util.alert(resources.getString(R.string.Alert_Empty_Email), this@Activity_Login)
            }
        }


    }


    /**
     * Each goTo method finishes this activity after starting the next, so Back does not return to
     * the login screen.
     */
    fun goToMain() {
        startActivity(Intent(activity, Activity_Main::class.java))
        finish()
    }

    fun goToForgot() {
        startActivity(Intent(activity, Activity_Forgot::class.java))
        finish()
    }

    fun goToGetMoreInfo() {
        startActivity(Intent(activity, Activity_GetMoreInfo::class.java))
        finish()
    }


    /**
     * Builds a new dialog on every call and replaces the reference; the title feature is requested
     * before show, and the custom layout is set after show.
     */
    fun loading(c: Activity) {
        progressDialog = ProgressDialog(c)
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog.show()
        progressDialog.setContentView(R.layout.z_progress_dialog)
    }

    /**
     * Dismisses only the dialog from the latest loading call; since progressDialog is lateinit, a
     * call before any loading throws.
     */
    fun loadFinish() {
        progressDialog.dismiss()
    }

}
