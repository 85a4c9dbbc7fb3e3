/*
 * Lists budget amounts as tappable cards for one category type. A tap plays a bubble animation,
 * and only when it ends does the adapter start Activity_Result. That intent carries the category
 * type, a budget-search marker and the tapped budget string, with keys taken from string
 * resources. A null budgets array gives an empty list.
 */
package th.co.mirilix.bgm.search

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.result.Activity_Result
import th.co.mirilix.bgm.z_util.JAnimation
import th.co.mirilix.bgm.z_util.getFormatNumber

class Adapter_RecycleView_BudgetSearch(
    var budgets: Array<String>?,
    var typeCategory: String,
    internal var activity: Activity
) :
    RecyclerView.Adapter<Adapter_RecycleView_BudgetSearch.MyViewHolder>() {

    var jAnimation = JAnimation(activity)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.cardview_budgetsearch, viewGroup, false)

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The card's tag holds its adapter position
                val position = Integer.parseInt(v.tag.toString())
                var animation = jAnimation.animateBubble()
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(arg0: Animation) {
                        // Navigation waits for the animation to end so it plays fully; if budgets
                        // is null, nothing is started.
                        budgets?.let { goToSearchResult(it[position]) }
                    }
                    override fun onAnimationRepeat(animation: Animation) {}
                })
                v.startAnimation(animation)
            }
        })

        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
        if (budgets != null) {
            // The text view shows the amount formatted by getFormatNumber, while goToSearchResult
            // sends the raw string from the array.
            viewHolder.txtBudget.text = getFormatNumber(budgets!![position])
            // The click listener parses this tag back into the index used to pick the budget.
            viewHolder.cv.tag = position.toString()
        }
    }

    override fun getItemCount(): Int {
        // With a null array the count is zero, so no rows are bound or clicked.
        return if (budgets != null) budgets!!.size else 0
    }

    /**
     * The extra keys and the search-type value are read from string resources, so Activity_Result
     * must read them with the same resource keys.
     */
    fun goToSearchResult(budget: String) {
        val intent = Intent(activity, Activity_Result::class.java)
        intent.putExtra(
            activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE),
            typeCategory
        )
        intent.putExtra(
            activity.resources.getString(R.string.EXTRA_SEARCH_TYPE),
            activity.resources.getString(R.string.VALUE_BUDGET_SEARCH)
        )
        intent.putExtra(activity.resources.getString(R.string.EXTRA_BUDGET), budget)
        activity.startActivity(intent)
    }

    class MyViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView) {
        var cv: FrameLayout
        var txtBudget: TextView
        var txtTHB: TextView

        init {
            cv = cardView.findViewById<View>(R.id.cv) as FrameLayout
            txtBudget = cardView.findViewById<View>(R.id.txtBudget) as TextView
            txtTHB = cardView.findViewById<View>(R.id.txtTHB) as TextView
        }
    }
}
