/*
 * Shows brand cards, each with a logo, a name and a radio-button check mark, and lets the user
 * toggle each brand in the view model's selection by tapping it. onBindViewHolder reads the
 * selection from vmBrandSearch.isBrands, so a reused row always shows the current state. It also
 * writes the row position into the card tag, which the click listener parses back. Selecting plays
 * a bubble animation on the card and adds the id as the animation starts. Deselecting plays a
 * bubble-out on the check button, removes the id at its start and hides the check when it ends.
 */
package th.co.mirilix.bgm.search

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuide
import th.co.mirilix.bgm.z_util.JAnimation

class Adapter_RecycleView_BrandSearch(
    var vmBrandSearch: ViewModel_BrandSearch,
    var paramBrand: ArrayList<Gson_Param_BuyersGuide.DataMakes>, activity: Activity
) : RecyclerView.Adapter<Adapter_RecycleView_BrandSearch.MyViewHolder>() {

    /**
     * One animation helper serves every row; each click asks it for a new animation and attaches
     * its own listener.
     */
    var jAnimation = JAnimation(activity)

    /**
     * The click listener is attached once per created holder, so it cannot capture a position and
     * has to read it from the tag at click time.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.cardview_brandsearch, viewGroup, false)
        // This button belongs to this holder's view, so the listener changes the check mark of the
        // row that was tapped.
        var button = itemView.findViewById<View>(R.id.imgBrandCheck) as RadioButton

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The card's tag holds its adapter position
                val position = Integer.parseInt(v.tag.toString())
                // An unselected brand becomes selected; an already selected one is deselected.
                if (!vmBrandSearch.isBrands(paramBrand[position].id!!)) {
                    var animation = jAnimation.animateBubble()
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            // Adding at animation start makes the check mark appear while the card
                            // is still bubbling.
                            paramBrand[position].id?.let { vmBrandSearch.addBrands(it) }
                            button.isChecked = true
                            button.visibility= View.VISIBLE
                        }

                        override fun onAnimationEnd(arg0: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    v.startAnimation(animation)
                } else {
                    var animation = jAnimation.animateBubbleOut()
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            // The id leaves the selection at once, but the check mark stays
                            // visible until the bubble-out on the button finishes.
                            paramBrand[position].id?.let { vmBrandSearch.removeBrands(it) }
                        }

                        override fun onAnimationEnd(arg0: Animation) {
                            button.isChecked = false
                            button.visibility= View.INVISIBLE
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    // Unlike selection, this animation runs on the check button, not on the whole
                    // card.
                    button.startAnimation(animation)
                }
            }
        })

        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
        viewHolder.cv.tag = "" + position
        // Glide loads the small picture URL with full disk caching and shows R.mipmap.error if
        // loading fails.
        Glide.with(viewHolder.imgBrand.context)
            .load(paramBrand.get(position).pic_s)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.mipmap.error)
            .crossFade()
            .thumbnail(1f)
            .into(viewHolder.imgBrand)

        viewHolder.txtBrand.setText(paramBrand.get(position).make)
        // The click listener parses this string back with Integer.parseInt, so position 3 is
        // stored as "3".
        viewHolder.cv.tag = position.toString()

        // Both branches set checked state and visibility because holders are recycled; without
        // this, a reused row could keep another brand's check mark.
        if (vmBrandSearch.isBrands(paramBrand[position].id!!)) {
            viewHolder.imgBrandCheck.isChecked = true
            viewHolder.imgBrandCheck.visibility = View.VISIBLE
        } else {
            viewHolder.imgBrandCheck.visibility = View.INVISIBLE
            viewHolder.imgBrandCheck.isChecked = false

        }
    }

    override fun getItemCount(): Int {
        return paramBrand.size
    }



    class MyViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView) {
        internal var cv: LinearLayout
        internal var imgBrand: ImageView
        internal var txtBrand: TextView
        internal var imgBrandCheck: RadioButton

        init {
            cv = cardView.findViewById<View>(R.id.cv) as LinearLayout
            imgBrand = cardView.findViewById<View>(R.id.imgBrand) as ImageView
            txtBrand = cardView.findViewById<View>(R.id.txtBrand) as TextView
            imgBrandCheck = cardView.findViewById<View>(R.id.imgBrandCheck) as RadioButton
        }
    }
}
