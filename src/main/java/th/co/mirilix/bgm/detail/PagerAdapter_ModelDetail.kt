/*
 * Builds each ViewPager page only when it is needed, from the entry at the same position in
 * models: it inflates a layout, fills the spec labels and loads the picture with Glide. The page
 * view itself is the key that ViewPager keeps. isViewFromObject compares that key by identity, and
 * destroyItem removes it.
 */
package th.co.mirilix.bgm.detail

import android.app.Activity
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.util.ArrayList

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.z_model.Gson_Param_Data

/**
 * One page per sub-model of the detail screen: its picture and its specs.
 */
class PagerAdapter_ModelDetail(var typeCategory: String, var activity: Activity, var models: ArrayList<Gson_Param_Data>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(activity).inflate(R.layout.pager_model_detail, container, false)
        val item = models[position]

        // The Thai price comes first, then the plain price. If both are null the label reads only
        // "PRICE ".
        view.findViewById<TextView>(R.id.txtPrice).text = "PRICE " + (item.price_th ?: item.price ?: "")
        // A null capacity still gets the unit, which gives "ENGINE  CC".
        view.findViewById<TextView>(R.id.txtEngine).text = "ENGINE " + (item.capacity ?: "") + " CC"
        view.findViewById<TextView>(R.id.txtGear).text = "GEARS " + (item.gears ?: "")
        view.findViewById<TextView>(R.id.txtHP).text = "HORSEPOWER " + (item.horsepower ?: "")
        view.findViewById<TextView>(R.id.txtDrive).text = "DRIVE " + (item.drive ?: "")

        // Glide caches both the source and the resized image on disk, shows the error mipmap when
        // loading fails, and fades the image in.
        Glide.with(activity)
                .load(item.car_picture_s)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.error)
                .crossFade()
                .thumbnail(1F)
                .into(view.findViewById<ImageView>(R.id.imgModel))

        // The adapter must add the page to the container itself before returning it; ViewPager
        // only lays out the container's children.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getCount(): Int {
        // The page count follows the list's size; changes to models show only after
        // notifyDataSetChanged.
        return models.size
    }
}
