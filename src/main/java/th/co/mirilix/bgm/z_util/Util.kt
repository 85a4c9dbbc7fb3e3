/*
 * Groups UI and storage helpers: confirmation and alert dialogs, the rate-the-app prompt, the
 * storage permission check, analytics events, link sharing, soft-keyboard toggles and one-line
 * text files in the app's files directory. Every helper except RateThisApp is in the companion
 * object and works on the Activity or Context passed in, so callers need no Util instance. The
 * exit, logout and alert dialogs all inflate z_alert_condition, put their message in txtDetail,
 * and restyle their buttons once the dialog is shown. RateThisApp's LATER button removes the
 * "Count" file through the companion's deleteFile.
 */
package th.co.mirilix.bgm.z_util

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.profile.Activity_Profile

class Util : AppCompatActivity() {

    /**
     * Shows a non-cancelable dialog with three choices: RATE NOW opens the store listing,
     * NO,THANKS only closes it, and LATER also deletes the "Count" file in the files directory.
     */
    fun RateThisApp(c: Activity){
        val builder = android.support.v7.app.AlertDialog.Builder(c)
        builder.setTitle("Tell us what you think")
                .setMessage("If you love  our app, please take a moment to rate it in the Play Store. Thank you for your support.")
                .setCancelable(false)
                .setPositiveButton("RATE NOW", { dialog, id ->
                    dialog.cancel()
                    // The market: scheme is handled by the store app if one is installed; the
                    // package name comes from the passed activity, not from Util.
                    val uri = Uri.parse("market://details?id=" + c.getPackageName())
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it as its own task instead of inside this app's task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    try {
                        c.startActivity(goToMarket)
                    } catch (e: ActivityNotFoundException) {
                        // When nothing handles market: URIs, the same listing opens as a web page.
                        c.startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + c.getPackageName())))
                    }
                })
                .setNegativeButton("NO,THANKS", { dialog, id ->
                    dialog.cancel()
                })
                .setNeutralButton("LATER", { dialog, id ->
                    deleteFile("Count", c)
                    dialog.cancel()
                });
        val alert = builder.create()
        alert.show()
    }

    companion object {

        /**
         * Returns true on API levels below M, where runtime permissions don't exist, or when the
         * permission is already granted. Otherwise it starts a rationale dialog or a permission
         * request and returns false, so the caller must wait for the activity's permission result.
         * The context must be an Activity, or the cast throws.
         */
        fun checkPermissionREAD_EXTERNAL_STORAGE(context:Context):Boolean{
            var currentAPIVersion = Build.VERSION.SDK_INT
            if(currentAPIVersion>=android.os.Build.VERSION_CODES.M){
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // The rationale dialog asks again only if the user taps its positive
                        // button.
                        showDialog("External storage",context,Manifest.permission.READ_EXTERNAL_STORAGE)
                    } else {
                        ActivityCompat.requestPermissions(context,
                                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                                Activity_Profile.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
                    }
                    return false
                } else {
                    return true
                }
            } else {
                return true
            }
        }

        /**
         * The request uses the same request code as checkPermissionREAD_EXTERNAL_STORAGE, so the
         * activity's result handler sees the same code on both paths. Like that method, it needs
         * context to be an Activity.
         */
        fun showDialog(msg: String, context: Context, permission: String) {
            val alertBuilder = android.app.AlertDialog.Builder(context)
            alertBuilder.setCancelable(true)
            alertBuilder.setTitle("Permission necessary")
            alertBuilder.setMessage(msg + " permission is necessary")
            alertBuilder.setPositiveButton(android.R.string.yes, { dialog, which ->
                ActivityCompat.requestPermissions(context as Activity,
                        arrayOf(permission),
                        Activity_Profile.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
                        })
            val alert = alertBuilder.create()
            alert.show()
        }

        fun getRealPathFromURIPath(contentURI: Uri, activity: Activity): String? {
            val cursor = activity.contentResolver.query(contentURI, null, null, null, null)
            return if (cursor == null) {
                contentURI.path
            } else cursor.use {
                cursor.moveToFirst()
                val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                cursor.getString(idx)
            }
        }

        fun firebaseAnalyticLogin(typeLogin: String, activity: Activity) {
            val firebaseAnalytic = FirebaseAnalytics.getInstance(activity)
            val params = Bundle()
            // The method name is uppercased before it is logged, so "google" is recorded as
            // "GOOGLE".
            params.putString(FirebaseAnalytics.Param.METHOD, typeLogin.toUpperCase())
            firebaseAnalytic.logEvent(FirebaseAnalytics.Event.LOGIN, params)
        }

        /**
         * Confirmation dialog: Yes finishes the passed activity, and No only dismisses the dialog.
         */
        fun exit(c: Activity) {
            //Initiate Custom Alert Dialog
            val alertDialog = c.layoutInflater.inflate(R.layout.z_alert_condition, null)
            val txtDetail = alertDialog.findViewById<CustomFontTextView>(R.id.txtDetail)
            txtDetail.text = "Do you want to exit?"
            //Initiate AlertDialog
            val builder = android.support.v7.app.AlertDialog.Builder(c)
            builder.setView(alertDialog)
                    .setCancelable(false)
                    .setPositiveButton("Yes"){dialog, which->c.finish()}
                    .setNegativeButton("No"){dialog, which->dialog.cancel()}
            val dialog = builder.create();
            // getButton returns the dialog's buttons only after the dialog is set up, so the font
            // and size are applied in the show listener. The dimension is already in pixels, so
            // COMPLEX_UNIT_PX avoids scaling it twice.
            dialog.setOnShowListener {
                var button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTypeface(Typeface.createFromAsset(c.assets, "lato_regular.ttf"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.resources.getDimension(R.dimen.h2));

                button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setTypeface(Typeface.createFromAsset(c.assets, "lato_regular.ttf"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.resources.getDimension(R.dimen.h2));
            }
            dialog.show()
        }

        /**
         * Kotlin's nullable concatenation turns a null argument into the text "null", so a null
         * itemName is logged as "null" and not left out of the event.
         */
        fun firebaseAnalyticItem(itemID: String?, itemName: String?, itemCategory: String?, activity: Activity) {
            val firebaseAnalytic = FirebaseAnalytics.getInstance(activity)
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.ITEM_ID, itemID+"")
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName+"")
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory+"")
            firebaseAnalytic.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
        }

        /**
         * Works like exit, but Yes runs the caller's logout lambda instead of finishing the
         * activity. The dialog closes after either button.
         */
        fun logout(c: Activity,logout:()->Unit) {
            //Initiate Custom Alert Dialog
            val alertDialog = c.layoutInflater.inflate(R.layout.z_alert_condition, null)
            val txtDetail = alertDialog.findViewById<CustomFontTextView>(R.id.txtDetail)
            txtDetail.text = "Do you want to logout?"
            //Initiate AlertDialog
            val builder = android.support.v7.app.AlertDialog.Builder(c)
            builder.setView(alertDialog)
                    .setCancelable(false)
                    .setPositiveButton("Yes"){dialog, which->logout()}
                    .setNegativeButton("No"){dialog, which->dialog.cancel()}
            val dialog = builder.create();
            dialog.setOnShowListener {
                var button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTypeface(Typeface.createFromAsset(c.assets, "lato_regular.ttf"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.resources.getDimension(R.dimen.h2));

                button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setTypeface(Typeface.createFromAsset(c.assets, "lato_regular.ttf"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.resources.getDimension(R.dimen.h2));
            }
            dialog.show()
        }

        fun shareLink(activity: Activity, subject: String, link:String) {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_SUBJECT, subject)
            share.putExtra(Intent.EXTRA_TEXT, link)

            // The chooser is shown on every call, even when a default app for text/plain sharing
            // exists.
            activity.startActivity(Intent.createChooser(share, "Share via"))
        }

        /**
         * Does nothing when no view has focus; otherwise the focused view's window token tells the
         * input method which window to hide the keyboard from.
         */
        fun hideSoftKeyboard(activity: Activity) {
            if (activity.currentFocus != null) {
                val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()!!.getWindowToken(), 0)
            }
        }

        /**
         * The keyboard is requested only when the activity already has some focused view; the
         * request itself is made for the passed EditText.
         */
        fun showSoftKeyboard(view: EditText, activity: Activity) {
            if (activity.currentFocus != null) {
                val inputMethod = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethod.showSoftInput(view, 0);
            }
        }

        /**
         * Returns only the first line of NAME in the app's files directory. If the file can't be
         * opened or is empty, it returns "".
         */
        fun readFile(NAME: String, context: Context):String {
            val path = context.getFilesDir().toString() + "/"
            Log.v("read()", "True")
            var result =""
            try {
                val fReader = FileReader(path + NAME)
                val bReader = BufferedReader(fReader)
                // readLine drops the line terminator and returns null at end of file, which
                // becomes "". For a file holding "3\n4", the result is "3".
                val s = bReader.use { it.readLine() }
                result = s ?: ""
            } catch (e: IOException) {
                e.printStackTrace()
            }
            Log.v("Result", result)
            return result
        }

        fun writeFile(NAME: String, message: String, context: Context) {
            val path = context.getFilesDir().toString() + "/"
            Log.v("write()", "True")
            try {
                // Passing false for append overwrites the file, so writeFile("Count", "5")
                // followed by readFile("Count", context) gives "5".
                val fwrite = FileWriter(path + NAME, false)
                fwrite.write(message)
                fwrite.flush()
                fwrite.close()
            } catch (e: IOException) {
                Log.v("write()", "False")
                e.printStackTrace()
            }
        }

        /**
         * The result of delete is ignored, so a missing file or a failed delete passes silently.
         */
        fun deleteFile(NAME: String, context: Context) {
            val path = context.getFilesDir().toString() + "/"
            Log.v("deleteFile()", "True")
            val file = File(path + NAME)
            file.delete()
        }

        /**
         * Single-button message dialog. Close has an empty handler because the dialog dismisses
         * itself when a button is clicked.
         */
        fun alert(text: String, c: Activity) {
            //Initiate Custom Alert Dialog
            val alertDialog = c.layoutInflater.inflate(R.layout.z_alert_condition, null)
            val txtDetail = alertDialog.findViewById<TextView>(R.id.txtDetail)
            txtDetail.text = text
            //Initiate AlertDialog
            val builder = android.support.v7.app.AlertDialog.Builder(c)
            builder.setView(alertDialog)
                    .setCancelable(false)
                    .setPositiveButton("Close"){dialog, which->}
            val dialog = builder.create();
            // Uses the same restyling as exit and logout, including the negative button, which
            // this dialog never defines.
            dialog.setOnShowListener {
                var button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTypeface(Typeface.createFromAsset(c.assets, "lato_regular.ttf"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.resources.getDimension(R.dimen.h2));

                button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setTypeface(Typeface.createFromAsset(c.assets, "lato_regular.ttf"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.resources.getDimension(R.dimen.h2));
            }
            dialog.show()
        }
    }
}
