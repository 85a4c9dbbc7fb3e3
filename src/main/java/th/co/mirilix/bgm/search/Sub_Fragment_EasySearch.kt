/*
 * Lets the user pick an objective, a budget and a behavior from three spinners, then opens the
 * result screen with the chosen IDs. newInstance stores the search data and category as arguments.
 * onCreate reads them and builds ViewModel_EasySearch, which supplies each spinner's labels and
 * maps a chosen row to an ID. Spinner listeners write the current IDs into three fields that start
 * empty, and the submit button reads those fields. The view model must exist before onViewCreated
 * fills the spinners, and the lifecycle order of onCreate and onViewCreated provides this.
 */
package th.co.mirilix.bgm.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.result.Activity_Result
import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuide
import th.co.mirilix.bgm.z_util.CustomFontButton
import th.co.mirilix.bgm.z_util.MySpinnerAdapterTH

class Sub_Fragment_EasySearch : Fragment() {

    lateinit var activity: Activity
    var params: Gson_Param_BuyersGuide.DataEasysearch? = null
    lateinit var vmEasySearch: ViewModel_EasySearch
    var typeCategory: String = "car"
    /**
     * These three tags pick the listener branch in setupSpinner and also serve as log tags in
     * checkLog.
     */
    var TAG_OBJECTIVE: String = "Objective"
    var TAG_BUDGET: String = "Budget"
    var TAG_BEHAVIOR: String = "Behavior"
    /**
     * An empty string means no choice; the result screen receives it when a spinner stays on its
     * first row.
     */
    var objective: String = ""
    var budget: String = ""
    var behavior: String = ""

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is Activity) {
            activity = context as Activity_Search
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initParam()

    }

    companion object {
        fun newInstance(activity: Activity, data: Gson_Param_BuyersGuide.DataEasysearch?, type: String): Sub_Fragment_EasySearch {
            val args = Bundle()
            args.putSerializable(activity.resources.getString(R.string.EXTRA_DATA_EASYSEARCH), data)
            args.putSerializable(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), type)
            val f = Sub_Fragment_EasySearch()
            f.setArguments(args)
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_easysearch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isAdded) {
            setDefaultValue()
            setOnClick()
        }
    }

    fun initParam() {
        val bundle = arguments
        if (bundle != null) {
            params = bundle.getSerializable(activity.resources.getString(R.string.EXTRA_DATA_EASYSEARCH)) as Gson_Param_BuyersGuide.DataEasysearch?
            typeCategory = bundle.getString(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE)) ?: resources.getString(R.string.VALUE_CAR)
        }
        // Built even when there are no arguments, with params then null, so the later spinner
        // setup always finds vmEasySearch initialized.
        vmEasySearch = ViewModel_EasySearch(params, lifecycle, activity)
    }

    /**
     * Each spinner gets its labels from the view model and a tag that decides which selection
     * field its listener updates.
     */
    fun setDefaultValue() {
        // Set up Spinner
        setupSpinner(view!!.findViewById(R.id.spinObjective), vmEasySearch.getArrayObject(), TAG_OBJECTIVE)
        setupSpinner(view!!.findViewById(R.id.spinBudget), vmEasySearch.getArrayBudget(), TAG_BUDGET)
        setupSpinner(view!!.findViewById(R.id.spinBehavior), vmEasySearch.getArrayBehavior(), TAG_BEHAVIOR)
    }

    fun setOnClick() {

        view!!.findViewById<CustomFontButton>(R.id.btnSubmit).setOnClickListener( object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Sends whatever the three fields hold at tap time, including empty strings for
                // spinners left on the first row.
                goToSearchResult(objective,budget,behavior)
            }
        })

    }
    fun setupSpinner(spinner: Spinner, arr: Array<String>, tag: String) {
        spinner.adapter = MySpinnerAdapterTH(
                activity,
                R.layout.txtspinner_th,
                arr
        )
        // Tags are compared by string equality; a tag that matches none of the three leaves the
        // spinner with an adapter but no listener.
        if (tag == TAG_OBJECTIVE) {
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {
                    // NO thing
                }

                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    // Row 0 is treated as nothing chosen, so the ID lookup is shifted by one:
                    // picking row 3 asks getObjectID for index 2.
                    if (position != 0) {
                        // If the lookup returns null, objective keeps its previous value instead
                        // of being cleared.
                        vmEasySearch.getObjectID(position-1)?.let {
                            objective = it
                        }
                    } else {
                        objective = ""
                    }
                    checkLog()
                }
            }
        } else if (tag == TAG_BUDGET) {
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {
                    // NO thing
                }

                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    // Uses the same shift as the objective spinner: row n maps to
                    // getBudgetID(n-1), and a null ID leaves budget unchanged.
                    if (position != 0) {
                        vmEasySearch.getBudgetID(position-1)?.let {
                            budget = it
                        }
                    } else {
                        budget = ""
                    }
                    checkLog()
                }
            }
        }else if (tag == TAG_BEHAVIOR) {
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {
                    // NO thing
                }

                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    // Follows the same scheme for behavior: row 0 clears it, and any other row
                    // looks up index position-1.
                    if (position != 0) {
                        vmEasySearch.getBehaviorID(position-1)?.let {
                            behavior = it
                        }
                    } else {
                        behavior = ""
                    }
                    checkLog()
                }
            }
        }
    }
    /**
     * The parameters shadow the fields with the same names, and the click handler passes those
     * fields in. The search type extra is always the easy-search value.
     */
    fun goToSearchResult(objective:String,budget:String,behavior:String) {
        val mIntent = Intent(activity, Activity_Result::class.java)
        mIntent.putExtra(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
        mIntent.putExtra(activity.resources.getString(R.string.EXTRA_SEARCH_TYPE), activity.resources.getString(R.string.VALUE_EASY_SEARCH))
        mIntent.putExtra(activity.resources.getString(R.string.EXTRA_ID_OBJECTIVE), objective)
        mIntent.putExtra(activity.resources.getString(R.string.EXTRA_ID_BUDGET), budget)
        mIntent.putExtra(activity.resources.getString(R.string.EXTRA_ID_BEHAVIOR), behavior)
        activity.startActivity(mIntent)
    }
    /**
     * Logs the three current IDs at verbose level after every selection, each under its own tag.
     */
    fun checkLog(){
        Log.v(TAG_OBJECTIVE,"$objective")
        Log.v(TAG_BUDGET,"$budget")
        Log.v(TAG_BEHAVIOR,"$behavior")
    }

}
