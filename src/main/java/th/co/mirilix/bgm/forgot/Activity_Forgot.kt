/*
 * Lets the user request a new password by email and reports the outcome in dialogs. initData
 * creates ViewModel_User and observes its resultMutableLiveData. A button click checks the email,
 * shows a progress dialog and calls forgotUser. The observer then sends a non-null result to
 * fetchDataSuccess and a null one to fetchDataFail, and both paths dismiss the progress dialog.
 * initData must run before any click, because fetchData uses vmUser.
 */
package th.co.mirilix.bgm.forgot

import android.app.Activity
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.TextView

import kotlinx.android.synthetic.main.activity_forgot.*

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.login.ViewModel_User
import th.co.mirilix.bgm.z_model.Gson_Param_User
import th.co.mirilix.bgm.z_util.Util
import th.co.mirilix.bgm.z_util.isEmailValid

class Activity_Forgot : AppCompatActivity() {

    lateinit var progressDialog: ProgressDialog
    var activity: Activity = this
    lateinit var vmUser: ViewModel_User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot)
        initData()
        setDefaultValue()
        setEmailonClick()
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

    fun initData() {
        vmUser = ViewModel_User(lifecycle, activity)
        // The cast holds because activity is this instance. The observer is therefore tied to this
        // screen's lifecycle.
        vmUser.resultMutableLiveData.observe(activity as Activity_Forgot, Observer {
            if (it != null) {
                fetchDataSuccess(it)
            } else {
                fetchDataFail()
            }
        })
    }

    fun setDefaultValue() {
        setSupportActionBar(toolbarForgot)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }
        supportActionBar!!.title = ""
        toolbar_titleForgot.text = resources.getString(R.string.Bar_Title_Forgot)
    }

    fun setEmailonClick() {
        btnLogin.setOnClickListener {
            val email = edtEmail.text.toString().trim { it <= ' ' }
            // Emptiness is checked first, so blank input gets the empty-email alert rather than
            // the invalid-format one.
            if (!email.equals("")) {
                if (email.isEmailValid()) {
                    fetchData(email.trim())
                } else {
                    Util.alert(resources.getString(R.string.Alert_Validate_Email), activity)
                }
            } else {
                Util.alert(resources.getString(R.string.Alert_Empty_Email), activity)
            }
        }
    }

    fun fetchData(email: String) {
        loading(activity)
        vmUser.forgotUser(email)
    }

    fun fetchDataFail() {
        loadFinish()
    }

    fun fetchDataSuccess(param: Gson_Param_User) {
        // There are three outcomes: null data shows a system error, data with a null sid means the
        // email was not found, and a present sid shows the success dialog.
        if (param.data != null) {
            if (param.data!!.sid != null) {
                val factory = layoutInflater
                val viewAlert: View = factory.inflate(R.layout.alert_condition, null)
                (viewAlert.findViewById<View>(R.id.txtDetail) as TextView).text = resources.getString(R.string.Alert_Get_New_Password)

                AlertDialog.Builder(activity).apply {
                    setTitle("MOTOR EXPO CLUB")
                    setView(viewAlert)
                    setPositiveButton("CLOSE", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, i: Int) {
                            di!!.dismiss()
                            // Closing the success dialog also finishes this screen and returns to
                            // the previous one.
                            finish()
                        }
                    })
                    create().show()
                }
            } else {
                Util.alert(resources.getString(R.string.Alert_NotFound_Email), activity)
            }
        } else {
            Util.alert(resources.getString(R.string.Alert_Wrong_System), activity)
        }
        // This runs after every branch, so the progress dialog closes whether or not the request
        // succeeded.
        loadFinish()
    }

    fun loading(c: Activity) {
        progressDialog = ProgressDialog(c)
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background means only the custom progress_dialog layout is visible.
        progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog.show()
        // The custom layout is set after show(), so it replaces the dialog's default content.
        progressDialog.setContentView(R.layout.progress_dialog)
    }

    fun loadFinish() {
        // progressDialog is assigned only in loading, so this call relies on loading having run
        // first.
        progressDialog.dismiss()
    }
}
