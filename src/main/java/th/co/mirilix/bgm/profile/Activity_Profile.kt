/*
 * Shows and edits the signed-in user's profile. On start it fills the form from
 * vmUser.getUserInfo(). The update button sends the trimmed fields, the selected gender and an
 * optional picked image through vmUser.editProfileUser. The reply arrives through
 * vmUser.resultMutableLiveData: on success its observer refills the form and closes the loading
 * dialog, and on null it only closes the dialog. Tapping the picture opens the gallery after a
 * storage-permission check, and the chosen uri is kept for the next update.
 */
package th.co.mirilix.bgm.profile

import android.app.Activity
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.InputFilter
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlinx.android.synthetic.main.activity_profile.*

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.login.ViewModel_User
import th.co.mirilix.bgm.z_model.Gson_Param_User
import th.co.mirilix.bgm.z_util.CustomFontTextView
import th.co.mirilix.bgm.z_util.Util

class Activity_Profile : AppCompatActivity() {

    /**
     * Replaced on every loading call, so loadFinish dismisses only the most recent dialog; loading
     * must run before loadFinish because this is lateinit.
     */
    lateinit var progressDialog: ProgressDialog

    /**
     * Image picked from the gallery in this session; null means the update sends no new picture.
     */
    var uri: Uri? = null

    lateinit var vmUser: ViewModel_User
    var activity: Activity = this@Activity_Profile
    /**
     * Sent as the gender field on update; only the radio group listener sets it to "male" or
     * "female", so it stays empty until that listener fires.
     */
    var gender : String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // initData must come first because setDefaultValue reads vmUser; setOnClick comes last, so
        // radio checks made while filling cached data do not pass through the gender listener.
        initData()
        setDefaultValue()
        setOnClick()
    }

    fun initData() {
        uri=null

        vmUser = ViewModel_User(lifecycle, activity)
        // The observer is tied to this activity's lifecycle, and a null value is treated as a
        // failed request.
        vmUser.resultMutableLiveData.observe((activity as Activity_Profile), Observer<Gson_Param_User> {
            if (it != null) {
                fetchDataSuccess(it)
            } else {
                fetchDataFail()
            }
        })
    }


    fun setDefaultValue() {

        val mToolbar = findViewById<Toolbar>(R.id.toolbarProfile)

        setSupportActionBar(mToolbar)

        val actionBar = supportActionBar

        if (actionBar != null) {

            actionBar.setHomeButtonEnabled(true)

            actionBar.setDisplayHomeAsUpEnabled(true)

            actionBar.setTitle("")
        }

        val toolbarTitle = findViewById(R.id.toolbar_titleProfile) as CustomFontTextView

        toolbarTitle.text = resources.getString(R.string.Bar_Title_Profile)

        val edtPostalCode=findViewById<EditText>(R.id.edtPostalCode)

        // Caps typed postal code input at 5 characters; the mobile field below is capped at 10.
        edtPostalCode.filters =  arrayOf<InputFilter>(InputFilter.LengthFilter(5))

        val edtMobile=findViewById<EditText>(R.id.edtMobile)

        edtMobile.filters =  arrayOf<InputFilter>(InputFilter.LengthFilter(10))

        // Fills the form from locally held user info when there is any; otherwise the fields keep
        // the layout's defaults.
        val userInfo=vmUser.getUserInfo()
        if(userInfo!=null) {
            setDataUser(userInfo)
        }

    }

    fun fetchData() {

        // The dialog stays up until the observer reports success or failure.
        loading(activity)

        // Both branches send the same trimmed fields; only the first argument differs, being the
        // picked image uri or null.
        if(uri!=null) {

            vmUser.editProfileUser(uri,
                edtFirstName.text.toString().trim(),
                edtLastName.text.toString().trim(),
                gender,
                edtMobile.text.toString().trim(),
                edtAddress.text.toString().trim(),
                edtSubDistrict.text.toString().trim(),
                edtDistrict.text.toString().trim(),
                edtProvince.text.toString().trim(),
                edtPostalCode.text.toString().trim(),
                edtCountry.text.toString().trim()
            )
        }else{
            vmUser.editProfileUser(null,
                edtFirstName.text.toString().trim(),
                edtLastName.text.toString().trim(),
                gender,
                edtMobile.text.toString().trim(),
                edtAddress.text.toString().trim(),
                edtSubDistrict.text.toString().trim(),
                edtDistrict.text.toString().trim(),
                edtProvince.text.toString().trim(),
                edtPostalCode.text.toString().trim(),
                edtCountry.text.toString().trim()
            )
        }

    }

    fun fetchDataFail() {
        loadFinish()
    }


    fun setDataUser(param : Gson_Param_User){


            // Copies the top-level name, email, mobile and birthdate plus the nested data.profile
            // fields; most text is shown upper-cased, while mobile is copied as is.
            param.data?.let { paramUser ->
                Log.v("picture",paramUser.picture.toString())

                // thumbnail(0.10f) shows a tenth-size load first, and the error mipmap is shown if
                // loading fails.
                Glide.with(this)
                    .load(paramUser.picture)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.error)
                    .crossFade()
                    .thumbnail(0.10f)
                    .centerCrop()
                    .into(imgUser)


                paramUser.name?.let {

                    txtNameUser.text = it.toUpperCase()
                  }

                paramUser.email?.let {

                    edtEmail.setText(it.toUpperCase())
                }

                paramUser.mobile?.let {

                    edtMobile.setText(it)
                }

                paramUser.birthdate?.let {

                    // Expects year-month-day split by dashes, e.g. "1990-05-21" gives part =
                    // [1990, 05, 21], so day comes from part[2] and year from part[0]; trailing
                    // empty pieces are dropped.
                    var part = it.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    txtDay.setText(part[2])
                    txtMonth.setText(part[1])
                    txtYear.setText(part[0])
                }

                 paramUser.data?.let {

                    it.profile?.let {

                        it.first_name?.let{

                            edtFirstName.setText(it.toUpperCase())
                        }

                        it.last_name?.let{

                            edtLastName.setText(it.toUpperCase())
                        }

                        it.address?.let{

                            edtAddress.setText(it.toUpperCase())
                        }

                        it.sub_district?.let{

                            edtSubDistrict.setText(it.toUpperCase())
                        }

                        it.district?.let{

                            edtDistrict.setText(it.toUpperCase())
                        }

                        it.province?.let{

                            edtProvince.setText(it.toUpperCase())
                        }

                        it.postal_code?.let{

                            edtPostalCode.setText(it.toUpperCase())
                        }

                        it.country?.let{

                            edtCountry.setText(it.toUpperCase())
                        }

                        it.gender?.let{

                            // An empty gender string also selects male, and any other value, not
                            // only "female", selects female.
                            if(it.equals("male") || it.equals("")){
                                radioGroup.check(R.id.rbMale)

                            }else{
                                radioGroup.check(R.id.rbFemale)

                            }
                        }
                    }
                }
            } ?: run {
                // Reached when the user data, its profile or its gender is missing
                Util.alert(getResources().getString(R.string.Alert_Wrong_System), activity)
            }


    }

    fun fetchDataSuccess(param: Gson_Param_User){


        // Refills the form from the server reply before closing the dialog and showing the success
        // alert.
        setDataUser(param)
        loadFinish()

        Util.alert(getResources().getString(R.string.Alert_Updated_Successful), activity)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the storage request code opens the gallery here; other codes go to the superclass.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                val i = Intent()
                i.action = Intent.ACTION_PICK
                i.type = "image/*"

                startActivityForResult(i, REQUEST_GALLERY_CODE)
            } else {
                Toast.makeText(this, "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT).show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == REQUEST_GALLERY_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {

                    // Stored so the next fetchData sends this image, and previewed in imgUser
                    // right away.
                    uri = data.data
                    Util.getRealPathFromURIPath(uri!!, activity)

                    Glide.with(this)
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.error)
                        .crossFade()
                        .thumbnail(0.10f)
                        .centerCrop()
                        .into(imgUser)
                 }
            }
        }
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in setDefaultValue closes this screen.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    fun setOnClick() {
        imgUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                    // If the check returns false the picker is not opened here; it opens from
                    // onRequestPermissionsResult once a request with
                    // MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE is granted.
                    if (Util.checkPermissionREAD_EXTERNAL_STORAGE(activity)) {
                        val i = Intent()
                        i.action = Intent.ACTION_PICK
                        i.type = "image/*"
                        startActivityForResult(i, REQUEST_GALLERY_CODE)
                    }

            }
        })

        btnUpdateProfile.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                fetchData()
            }
        })

        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

                // Any other id leaves gender unchanged.
                when(checkedId){

                    R.id.rbMale->{
                        gender="male"
                    }

                    R.id.rbFemale->{
                        gender="female"
                    }
                }

            }
        })
    }


    fun loading(c: Activity) {
        progressDialog = ProgressDialog(c)
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog.show()
        // The custom layout is set after show, so it replaces the content the dialog builds when
        // first shown; the transparent window background leaves only that layout visible.
        progressDialog.setContentView(R.layout.progress_dialog)
    }

    fun loadFinish() {
        progressDialog.dismiss()
    }

    companion object{
        private val TAG = Activity_Profile::class.java.getSimpleName()

        /**
         * Matched in onActivityResult to recognize the gallery pick started from either the click
         * handler or the permission callback.
         */
        private var REQUEST_GALLERY_CODE = 200
        private const val READ_REQUEST_CODE = 300

        /**
         * onRequestPermissionsResult opens the gallery only for a result carrying this request
         * code.
         */
        val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123
    }



}
