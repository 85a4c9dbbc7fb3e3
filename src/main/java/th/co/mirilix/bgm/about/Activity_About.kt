/*
 * Sets up a screen whose toolbar carries its own title view and a back arrow that closes the
 * screen, then fills two text views from the app's resources and its installed package.
 */
package th.co.mirilix.bgm.about

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import kotlinx.android.synthetic.main.activity_about.*

import th.co.mirilix.bgm.R

/**
 * Shows the app's name and the version its package declares.
 */
class Activity_About : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        setSupportActionBar(toolbarAbout)
        supportActionBar?.run {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            // The action bar title is blanked so that only the toolbar_titleAbout text set below
            // shows as the title.
            title = ""
        }
        toolbar_titleAbout.text = "About"

        txtAppName.text = resources.getString(R.string.app_name)
        // getPackageInfo with flags 0 reads this app's own package, so the versionName of the
        // installed build is shown after "Version ".
        txtVersion.text = "Version " + packageManager.getPackageInfo(packageName, 0).versionName
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
