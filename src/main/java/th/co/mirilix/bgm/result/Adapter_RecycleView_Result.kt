/*
 * Shows a list of buyers-guide items as cards in a RecyclerView; tapping a card opens the detail
 * screen, and two buttons on each card toggle favorite and compare state. Listeners are attached
 * once in onCreateViewHolder and find their item by parsing the position that onBindViewHolder
 * writes into each view's tag, so binding must run before any click. Favorite and compare state is
 * kept in vmResult; the adapter only queries and toggles it and repaints the matching icon.
 * typeCategory is not used for display and is only forwarded to the detail screen.
 */
package th.co.mirilix.bgm.result

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.util.ArrayList

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.detail.Activity_Detail
import th.co.mirilix.bgm.z_model.Gson_Param_Data
import th.co.mirilix.bgm.z_util.JAnimation
import th.co.mirilix.bgm.z_util.Util

class Adapter_RecycleView_Result(var typeCategory:String,var vmResult: ViewModel_Result,var paramsBuyersGuideList: ArrayList<Gson_Param_Data>,var  activity: Activity) : RecyclerView.Adapter<Adapter_RecycleView_Result.MyViewHolder>() {
    /**
     * One animation helper is shared by every card; both buttons play its bubble animation after a
     * toggle.
     */
    var jAnimation = JAnimation(activity)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.cardview_buyersguide, viewGroup, false)
        val btnFav :FrameLayout = view.findViewById(R.id.btnFav)
        val btnCompare :FrameLayout = view.findViewById(R.id.btnCompare)
        val imgCover :ImageView = view.findViewById(R.id.imgCover)
        val txtTitle : TextView = view.findViewById(R.id.txtTitle)
        val txtDate : TextView = view.findViewById(R.id.txtDate)

        // the tag of each clickable view holds the item position
        view.setOnClickListener { v ->
            val position = Integer.parseInt(v.tag.toString())
            val id = paramsBuyersGuideList[position].id
            val brand = paramsBuyersGuideList[position].brand
            val name = paramsBuyersGuideList[position].formulaname
            Log.v("id", "" + id)
            Log.v("brand", "" + brand)
            Log.v("name", "" + name)
            // Sends the tapped item's id, name and brand to analytics before navigating, so every
            // card tap is recorded.
            Util.firebaseAnalyticItem(id, name, brand, activity)

            goToDetail(paramsBuyersGuideList[position])


        }
        // Toggles by asking vmResult for the current state by id rather than trusting the icon, so
        // the icon always follows the view model. For example, a tag of 3 with item 3 not yet a
        // favorite adds it and shows the active icon. An item with a null id is skipped with no
        // change and no animation.
        btnFav.setOnClickListener { v ->
            val pos = Integer.parseInt(v.tag.toString())
            paramsBuyersGuideList?.let {
                it[pos].id?.let { idCar ->
                    if (!vmResult.isFavorite(idCar)) {
                        vmResult.addFavorite(paramsBuyersGuideList[pos])
                        v.setBackgroundResource(R.mipmap.icon_favorite_active)
                    } else {
                        vmResult.deleteFavorite(paramsBuyersGuideList[pos])
                        v.setBackgroundResource(R.mipmap.icon_favorite_deactive)
                    }
                    v.startAnimation(jAnimation.animateBubble())
                }
            }


        }

        // Works the same way as the favorite button, but against the compare set in vmResult.
        btnCompare.setOnClickListener { v ->
            val pos = Integer.parseInt(v.tag.toString())
            paramsBuyersGuideList?.let {
                it[pos].id?.let { idCompare ->
                    if (!vmResult.isCompare(idCompare)) {
                        vmResult.addCompare(paramsBuyersGuideList[pos])
                        v.setBackgroundResource(R.mipmap.icon_compare_active)
                    } else {
                        vmResult.deleteCompare(paramsBuyersGuideList[pos])
                        v.setBackgroundResource(R.mipmap.icon_compare_deactive)
                    }
                    v.startAnimation(jAnimation.animateBubble())
                }
            }
        }

        return MyViewHolder(view)
    }

    /**
     * Sends the whole item and the category to Activity_Detail and starts it from the hosting
     * activity.
     */
    fun goToDetail( detail: Gson_Param_Data){
        val intent = Intent(activity, Activity_Detail::class.java)

        // The extra keys come from string resources, so the detail screen must read the same keys.
        intent.putExtra(activity.resources.getString(R.string.EXTRA_OBJECT_DATA), detail)
        intent.putExtra(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
        activity.startActivity(intent)
    }

    /**
     * Sizes the cover image from the current screen width on every bind: a 1080-pixel-wide screen
     * gives 1080 / 2.5 = 432 wide and 432 * 2 / 3 = 288 high, a 3:2 box.
     */
    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = (size.x / 2.5f).toInt()
        val height = width * 2 / 3
        viewHolder.imgCover.layoutParams = LinearLayout.LayoutParams(width, height)

        // The card tag is stored as a String and the button tags as Ints; both click paths parse
        // the tag through toString, so either form works.
        viewHolder.cv.tag = position.toString()
        viewHolder.btnFav.tag = position
        viewHolder.btnCompare.tag = position
        viewHolder.txtTitle.tag = position

        paramsBuyersGuideList?.let {
            viewHolder.txtTitle.text = it[position].formulaname ?: ""
            viewHolder.txtPrice.text = it[position].price_th ?: ""
            // The date is shown after the literal prefix "UPDATED ".
            viewHolder.txtDate.text = "UPDATED ${it[position].updatedate}"
            // Loads the small car picture, caches it on disk, shows the error image if loading
            // fails, and crops it to fill the box set above.
            Glide.with(viewHolder.imgCover.context)
                .load(it[position].car_picture_s)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.error)
                .crossFade()
                .thumbnail(1f)
                .centerCrop()
                .into(viewHolder.imgCover)

            // The icons are reset on every bind because holders are recycled; without this, a
            // reused card would keep the previous item's icon state.
            it[position].id?.let { idCar ->
                if (vmResult.isCompare(idCar)) {
                    viewHolder.btnCompare.setBackgroundResource(R.mipmap.icon_compare_active)
                } else {
                    viewHolder.btnCompare.setBackgroundResource(R.mipmap.icon_compare_deactive)
                }

                if (vmResult.isFavorite(idCar)) {
                    viewHolder.btnFav.setBackgroundResource(R.mipmap.icon_favorite_active)
                } else {
                    viewHolder.btnFav.setBackgroundResource(R.mipmap.icon_favorite_deactive)
                }
            }
        }

    }

    override fun getItemCount(): Int {
        return paramsBuyersGuideList.size
    }


    /**
     * Looks up the card's views once per holder, so binding does not have to search the layout
     * again each time.
     */
    class MyViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView) {
        var cv :LinearLayout = cardView.findViewById(R.id.cv)
        var imgCover :ImageView= cardView.findViewById(R.id.imgCover)
        var btnFav :FrameLayout= cardView.findViewById(R.id.btnFav)
        var btnCompare :FrameLayout= cardView.findViewById(R.id.btnCompare)
        var txtTitle : TextView = cardView.findViewById(R.id.txtTitle)
        var txtPrice : TextView = cardView.findViewById(R.id.txtPrice)
        var txtDate : TextView = cardView.findViewById(R.id.txtDate)
    }
}
