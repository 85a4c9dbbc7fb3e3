/*
 * Collects an email and a birthdate, checks them, and sends them through ViewModel_User, then
 * opens the main screen once the view model publishes a non-null user. onCreate runs its steps in
 * an order that matters: it binds the date views, creates vmUser and its observer, prefills the
 * email, then wires the clicks. setDefaultValue and both click handlers use vmUser, so they must
 * run after initParam. The date dialog writes the chosen date into companion fields, and the
 * update button reads it from there.
 */
package th.co.mirilix.bgm.getmoreinfo

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.DatePicker
import android.widget.TextView

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_getmoreinfo.*

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.login.ViewModel_User
import th.co.mirilix.bgm.main.Activity_Main
import th.co.mirilix.bgm.z_model.Gson_Param_User
import th.co.mirilix.bgm.z_util.Util
import th.co.mirilix.bgm.z_util.isEmailValid

class Activity_GetMoreInfo: AppCompatActivity() {

    lateinit var vmUser: ViewModel_User
    var activity: Activity = this@Activity_GetMoreInfo
    var email = ""
    var birthdate = ""
    companion object {
        /**
         * Kept in the companion so the nested DatePickerFragment, which holds no reference to the
         * activity instance, can write them; each new screen clears the date in initConfigView.
         */
        var day = ""
        var month = ""
        var year = ""
        /**
         * These hold the views of the most recently created screen and are assigned in
         * initConfigView; onDateSet writes the picked date into them.
         */
        lateinit var txtviewDay : TextView
        lateinit var txtviewMonth : TextView
        lateinit var txtviewYear : TextView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getmoreinfo)
        initConfigView()
        initParam()
        setDefaultValue()
        setOnClick()
    }

    fun initConfigView(){
        day = ""
        month = ""
        year = ""
        txtviewDay = findViewById<View>(R.id.txtDay) as TextView
        txtviewMonth = findViewById<View>(R.id.txtMonth) as TextView
        txtviewYear = findViewById<View>(R.id.txtYear) as TextView
    }

    fun initParam(){
        vmUser = ViewModel_User(lifecycle, activity)
        //set observer
        vmUser.resultMutableLiveData.observe((activity as Activity_GetMoreInfo), object  : Observer<Gson_Param_User>{
            override fun onChanged(user: Gson_Param_User?) {
                // A null result keeps the user here, while any non-null value navigates, whatever
                // its fields contain.
                user?.let {
                    goToMain()
                }
            }
        })
    }

    fun setDefaultValue(){
        // If getUserInfo or its data is null, the field stays blank; an empty stored email is not
        // written either.
        vmUser.getUserInfo()?.data?.let {
            email = it.email
            if(email.length > 0) edtEmail.setText(email)
        }
    }

    fun setOnClick(){
        btnUpdate.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                email = edtEmail.text.toString().trim()
                // Checks run in order: empty email, then email format, then all three date parts.
                // Only the first failing check shows an alert, and only input that passes all
                // three is sent.
                if(email.length > 0){
                    if(email.isEmailValid()){
                        if(day.length > 0 && month.length > 0 && year.length > 0){
                            // Parts are not zero-padded, so picking day 5 of March in year 1998
                            // sends "1998-3-5".
                            birthdate = "$year-$month-$day"
                            vmUser.updateUser(email, birthdate)
                        }else{
                            Util.alert(resources.getString(R.string.Alert_Empty_Birthdate), this@Activity_GetMoreInfo)
                        }
                    }else{
                        Util.alert(resources.getString(R.string.Alert_Validate_Email), this@Activity_GetMoreInfo)
                    }
                }else{
                    Util.alert(resources.getString(R.string.Alert_Empty_Email), this@Activity_GetMoreInfo)
                }

            }
        })

        lnDate.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val fragment:DialogFragment = DatePickerFragment()
                fragment.show(supportFragmentManager, "datePicker")
            }
        })
    }

    class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
        override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog{
            // Default to today's day and month, 25 years back
            val c = Calendar.getInstance()
            // If the current year is Y, the dialog opens on today's day and month in year Y−25.
            val yearmax = c.get(Calendar.YEAR) - 25
            val monthnext = c.get(Calendar.MONTH)
            val daynext = c.get(Calendar.DAY_OF_MONTH)

            // Create a new instance of DatePickerDialog and return it
            val datePickerDialog = DatePickerDialog(activity!!, this, yearmax, monthnext, daynext)
            val datePicker = datePickerDialog.datePicker
            // Later dates cannot be picked, though the starting date is already 25 years earlier.
            datePicker.setMaxDate(c.timeInMillis)
            return datePickerDialog
        }

        override fun onDateSet(view: DatePicker, y: Int, m: Int, d: Int) {
            //The month starts at 0(Jan.)-11(Dec.)
            day = ""+d
            // For example, m = 11 is stored as "12".
            month = ""+(m + 1)
            year = ""+y
            txtviewDay.setText(day)
            txtviewMonth.setText(month)
            txtviewYear.setText(year)
        }
    }

    fun goToMain(){
        this@Activity_GetMoreInfo.startActivity(Intent(activity, Activity_Main::class.java))
        // Finishing removes this screen, so pressing back from the main screen does not return to
        // it.
        this@Activity_GetMoreInfo.finish()
    }
}
