/*
 * Shows a budget-search screen: a three-column grid built from the string values passed in, plus a
 * condition note chosen by category. newInstance packs the values and category into the fragment's
 * arguments. onAttach keeps the host activity, onCreate reads the arguments through that
 * activity's resources, and onViewCreated builds the grid and the note, so these steps depend on
 * that lifecycle order.
 */
package th.co.mirilix.bgm.search

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.z_util.CustomFontTextViewThai

class Sub_Fragment_BudgetSearch : Fragment() {

    lateinit var activity: Activity
    var params: Array<String>? = null
    var typeCategory: String = "car"

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // activity is lateinit, so initParam depends on this assignment having run first, which
        // holds because onAttach comes before onCreate.
        if (context is Activity) {
            activity = context as Activity_Search
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initParam()

    }

    companion object {
        fun newInstance(activity: Activity, data: Array<String>?, type: String): Sub_Fragment_BudgetSearch {
            val args = Bundle()
            args.putSerializable(activity.resources.getString(R.string.EXTRA_DATA_BUDGETSEARCH), data)
            args.putSerializable(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), type)
            val f = Sub_Fragment_BudgetSearch()
            f.setArguments(args)
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_budgetsearch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isAdded) {
            setRecyclerView()
        }
    }

    fun initParam() {
        val bundle = arguments
        if (bundle != null) {
            // A missing category key falls back to the car value, so the note below then shows the
            // car terms.
            params = bundle.getSerializable(activity.resources.getString(R.string.EXTRA_DATA_BUDGETSEARCH)) as Array<String>?
            typeCategory = bundle.getString(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE)) ?: activity.resources.getString(R.string.VALUE_CAR)
        }
    }

    fun setRecyclerView() {
        // params may be null here and is handed to the adapter as it is.
        val adapter = Adapter_RecycleView_BudgetSearch(params, typeCategory, activity)
        view!!.findViewById<RecyclerView>(R.id.rvBudget).apply {
            layoutManager = GridLayoutManager(view!!.findViewById<RecyclerView>(R.id.rvBudget).context, 3, GridLayoutManager.VERTICAL, false)
            // Turned off so the grid does not scroll on its own inside the enclosing layout.
            isNestedScrollingEnabled = false
            setAdapter(adapter)
        }
        // Only the exact car value picks the first note (20% down, 2.0% a year, 60 installments);
        // every other category gets the second note (30% down, 4.99% a year, 24 installments).
        if (typeCategory==activity.resources.getString(R.string.VALUE_CAR)) {
            view!!.findViewById<CustomFontTextViewThai>(R.id.txtCondition).setText("* คำนวนจากเงินดาวน์ 20% ด้วยอัตราดอกเบี้ย 2.0% ต่อปี\nเป็นจำนวน 60 งวด")
        }else{
            view!!.findViewById<CustomFontTextViewThai>(R.id.txtCondition).setText("* คำนวนจากเงินดาวน์ 30% ด้วยอัตราดอกเบี้ย 4.99% ต่อปี\nเป็นจำนวน 24 งวด")
        }
    }

}
