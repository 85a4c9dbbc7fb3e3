/*
 * Shows one leasing-comparison card per car entry in a RecyclerView and lets the user open a car's
 * detail, delete it from the comparison, or pick which sub-model a card shows. The constructor
 * copies the entry list and keeps a shared list of chosen sub-model indexes keyed by entry id.
 * setDataValue stores each row's position as a string tag on its card, delete button and sub-model
 * button, and the click listeners set up in onCreateViewHolder read that tag back to find their
 * entry. Choosing a sub-model updates the index list and rebinds every row, so onBindViewHolder
 * shows the newly chosen model.
 */
package th.co.mirilix.bgm.compare

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.detail.Activity_Detail
import th.co.mirilix.bgm.leasing.ViewModel_Leasing
import th.co.mirilix.bgm.result.ViewModel_Result
import th.co.mirilix.bgm.z_model.DataCurrentCompare
import th.co.mirilix.bgm.z_model.Gson_Param_Data
import th.co.mirilix.bgm.z_util.getFormatNumber

class Adapter_RecycleView_CompareLeasing (var activity: Activity, var vmResult: ViewModel_Result, var vmLeasing: ViewModel_Leasing, params: ArrayList<Gson_Param_Data>, paramsCurrent: ArrayList<DataCurrentCompare>, compareType: String, typeCategory: String, modeCurrent: String) : RecyclerView.Adapter<Adapter_RecycleView_CompareLeasing.MyViewHolder>() {

    /**
     * Compared with string resources to choose the behaviour: VALUE_COMPARE makes a row open the
     * detail screen, and VALUE_SUBMODEL binds entries directly and hides the delete and sub-model
     * buttons.
     */
    var compareType: String = ""
    var typeCategory: String = ""
    /**
     * "LIST" drops the first entry and "MAIN" right-aligns the figures and titles; other values do
     * neither.
     */
    var modeCurrent: String = ""

    /**
     * Holds the same list object the caller passed in, so sub-model choices made here also change
     * the caller's list.
     */
    var param_current_compare = ArrayList<DataCurrentCompare>()
    /**
     * A shallow copy of params, so removing the first entry in LIST mode leaves the caller's list
     * intact while the entry objects stay shared.
     */
    var paramCompare: ArrayList<Gson_Param_Data> = ArrayList()

    init {
        this.param_current_compare = paramsCurrent
        this.paramCompare = params.clone() as ArrayList<Gson_Param_Data>
        this.compareType = compareType
        this.typeCategory = typeCategory
        this.modeCurrent = modeCurrent

        // in LIST mode the first entry is left out of the comparison
        if (this.modeCurrent == "LIST"){
            // With 4 params in LIST mode, getItemCount returns 3, and row 0 shows params[1].
            this.paramCompare.removeAt(0)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Adapter_RecycleView_CompareLeasing.MyViewHolder {
        val rowItem = LayoutInflater.from(viewGroup.context).inflate(R.layout.fragment_compare_leasing, viewGroup, false)

        val btnDelete = rowItem.findViewById(R.id.btnDelete) as ImageView
        val btnSubModel = rowItem.findViewById(R.id.btnSubModel) as FrameLayout

        // The position is read from the clicked view's tag, so a row only works once setDataValue
        // has tagged it.
        rowItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (compareType == activity.resources.getString(R.string.VALUE_COMPARE)) {

                    var position = v.tag.toString().toInt()
                    goToDetail(paramCompare[position])
                }
            }
        })


        // Only ACTION_UP opens the confirm dialog. Returning true consumes every touch event on
        // the button, so a single tap shows the dialog once.
        btnDelete.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                var position = v.tag.toString().toInt()

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {

                    }
                    MotionEvent.ACTION_UP -> {
                        val builder = AlertDialog.Builder(activity)
                        var param = paramCompare.get(position)
                        builder.setMessage("CONFIRM DELETE " + param.formulaname + "?")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, id ->
                                vmResult.deleteCompare(
                                    paramCompare[position]
                                )
                            }
                            .setNegativeButton("CANCEL") { dialog, id ->
                                dialog.cancel()
                            }
                        val alert = builder.create()
                        alert.show()
                    }
                }
                return true
            }
        })

        btnSubModel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var position = v.tag.toString().toInt()

                // Stays 0 when the entry has no stored choice, so the dialog then preselects the
                // first sub-model.
                var indexCurrent = 0

                if (paramCompare != null) {
                    val param = paramCompare[position]
                    if (param != null) {

                        indexCurrent = getIndexCurrentCompare(param)

                        val paramModel = param.model

                        if (paramModel != null) {
                            // Item i of the dialog corresponds to model[i], which is the index
                            // onBindViewHolder later looks up.
                            var subModelList = getSubmodelList(paramModel)

                            val dialog = AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.Alert_Select_sub_model))
                                .setSingleChoiceItems(subModelList, indexCurrent, null)
                                .setPositiveButton("OK",
                                    DialogInterface.OnClickListener { subDialog, which ->

                                        subDialog.dismiss()

                                        // The dialog was created without an item-click listener,
                                        // so the choice is read from the list view's checked
                                        // position when OK is pressed.
                                        val checkedPosition = (subDialog as AlertDialog).listView
                                            .checkedItemPosition

                                        val id = paramCompare[position].id
                                        if (id != null) {
                                            addCurrentCompare(id, checkedPosition)
                                        }
                                        // Rebinds every row so onBindViewHolder picks up the new
                                        // index for this entry.
                                        notifyDataSetChanged()
                                    }).show()
                        }

                    }
                }


            }
        })

        return MyViewHolder(rowItem)

    }

    override fun onBindViewHolder(viewHolder: Adapter_RecycleView_CompareLeasing.MyViewHolder, position: Int) {

        // Every row receives a fresh tag and fresh texts here, so a recycled holder never keeps
        // another row's position.
        paramCompare?.let { it ->
            it[position].let { data ->
                if (compareType == activity.resources.getString(R.string.VALUE_SUBMODEL)) {
                    viewHolder.btnDelete.visibility = View.INVISIBLE
                    viewHolder.btnSubModel.visibility = View.GONE

                    setDataValue(viewHolder, data, position)
                } else {
                    // Defaults to the first model when this entry's id has no stored choice. If
                    // the id appears more than once, the last match wins.
                    var index = 0

                    param_current_compare.forEach { value ->
                        if (value.id == paramCompare[position].id )
                            index = value.index
                    }

                    val param_model = data.model

                    if (param_model != null) {
                        // getOrNull skips binding when the stored index is outside the model list,
                        // so the row is not filled for that entry.
                        param_model.getOrNull(index)?.let {
                            val brand = data.brand
                            setDataValue(viewHolder, brand, it, position)
                            viewHolder.btnDelete.visibility = View.VISIBLE
                        }

                        // The drop-down icon and the click are enabled only when there is more
                        // than one model to choose from.
                        if (param_model.size > 1) {
                            viewHolder.spinSubModel.visibility = View.VISIBLE
                            viewHolder.btnSubModel.isClickable = true

                        } else {
                            viewHolder.spinSubModel.visibility = View.GONE
                            viewHolder.btnSubModel.isClickable = false
                        }
                    }

                }
            }

        }

    }


    fun setDataValue(vh: MyViewHolder, param: Gson_Param_Data, index: Int) {

        // Passing an empty brand makes the other overload show formulaname in txtBrand and leave
        // txtSubModel unchanged.
        setDataValue(vh, "", param, index)
    }

    fun setDataValue(vh: MyViewHolder, brand: String?, param: Gson_Param_Data, index: Int) {
        // The position is stored as a string because the listeners parse it back with
        // toString().toInt().
        vh.cv.tag = "" + index
        vh.btnDelete.tag = "" + index
        vh.btnSubModel.tag = "" + index

        // The image is cached on disk in all forms, and the error mipmap is shown if loading
        // fails.
        Glide.with(activity)
            .load(param.car_picture_s)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .error(R.mipmap.error)
            .crossFade()
            .thumbnail(1.0f)
            .into(vh.imgCover)

        // A null or empty brand shows formulaname, and a non-empty brand is shown alongside the
        // sub-model name. Fields whose source value is null keep whatever text the view already
        // had.
        if (brand == null || brand.isEmpty()) {
            val formulaname = param.formulaname
            if (formulaname != null) {
                vh.txtBrand.text = formulaname
            }

        } else {
            vh.txtBrand.text = brand

            val name = param.name
            if (name != null) {
                vh.txtSubModel.text = name
            }
        }


        // The price is formatted as it is for display and passed to each vmLeasing calculation
        // after toInt(). Nothing is filled when it is null.
        val price = param.price
        if (price != null) {
            vh.txtPrice.text = getFormatNumber(price)
            vh.txtDown.text = getFormatNumber(vmLeasing.getDown(price.toInt()).toString())
            vh.txtFinance.text = getFormatNumber(vmLeasing.getFinance(price.toInt()).toString())
            vh.txtTotalInterest.text = getFormatNumber(vmLeasing.getTotalInterest(price.toInt()).toString())
            vh.txtMonthly.text = getFormatNumber(vmLeasing.getMonthly(price.toInt()).toString())
            vh.txtTotal.text = getFormatNumber(vmLeasing.getTotal(price.toInt()).toString())

            // Both the value and the title columns are right-aligned only in MAIN mode.
            if (modeCurrent == "MAIN") {
                vh.txtPrice.gravity = Gravity.RIGHT
                vh.txtFinance.gravity = Gravity.RIGHT
                vh.txtMonthly.gravity = Gravity.RIGHT
                vh.txtTotalInterest.gravity = Gravity.RIGHT
                vh.txtTotal.gravity = Gravity.RIGHT
                vh.txtDown.gravity = Gravity.RIGHT
                vh.txtTitleDown.gravity = Gravity.RIGHT

                vh.txtTitlePrice.gravity = Gravity.RIGHT
                vh.txtTitlePrice.gravity = Gravity.RIGHT
                vh.txtTitleFinance.gravity = Gravity.RIGHT
                vh.txtTitleMonthly.gravity = Gravity.RIGHT
                vh.txtTitleTotalInterest.gravity = Gravity.RIGHT
                vh.txtTitleTotal.gravity = Gravity.RIGHT

            }

        }
    }

    /**
     * A null formulaname is listed as "", so the result keeps the positions of the input list.
     */
    fun getSubmodelList(param: ArrayList<Gson_Param_Data>): Array<String> {
        // Example: models with formulanames ["A", null, "C"] give ["A", "", "C"], so index 2 still
        // means model 2.
        val subModels = ArrayList<String>()
        for (model in param) {
            val formulaname = model.formulaname
            subModels.add(formulaname ?: "")
        }
        return subModels.toTypedArray()
    }


    /**
     * Inserts or updates the entry for this id, keeping at most one entry per id when it is the
     * only writer. Example: starting from [(A,0)], addCurrentCompare(A,2) gives [(A,2)], and
     * addCurrentCompare(B,1) then appends (B,1). The empty-list branch gives the same result as
     * the append after the loop.
     */
    fun addCurrentCompare(id: String, index: Int) {

        if (param_current_compare.size == 0) {
            param_current_compare.add(DataCurrentCompare(id, index))

        } else {
            for (value in param_current_compare) {
                if (value.id == id) {
                    value.index = index
                    return
                }
            }
            param_current_compare.add(DataCurrentCompare(id, index))
        }

    }

    /**
     * Returns the index of the first entry whose id matches, or 0 when none does, which matches
     * the default onBindViewHolder uses.
     */
    fun getIndexCurrentCompare(param: Gson_Param_Data): Int {

        param_current_compare.forEachIndexed { index, value ->
            if (value.id == param.id) {
                return value.index

            }
        }

        return 0
    }

    /**
     * Passes the entry and typeCategory to the detail screen under keys taken from string
     * resources. putExtra with the entry object requires Gson_Param_Data to be Serializable or
     * Parcelable.
     */
    fun goToDetail(detail: Gson_Param_Data) {

        val intent = Intent(activity, Activity_Detail::class.java)
        intent.putExtra(activity.getResources().getString(R.string.EXTRA_OBJECT_DATA), detail)
        intent.putExtra(activity.getResources().getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)

        activity.startActivity(intent)
    }


    /**
     * Counts the copied list after the LIST-mode removal, not the original params.
     */
    override fun getItemCount(): Int {
        return paramCompare.size
    }

    /**
     * Looks up each child view once when a row is inflated, so binding does not search the layout
     * again.
     */
    class MyViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView) {
        var cv: LinearLayout

        var btnDelete: ImageView
        var spinSubModel: ImageView

        var btnSubModel: FrameLayout


        var imgCover: ImageView

        var txtBrand: TextView
        var txtSubModel: TextView
        var txtTitlePrice: TextView
        var txtTitleFinance: TextView
        var txtTitleMonthly: TextView
        var txtTitleTotalInterest: TextView
        var txtTitleTotal: TextView
        var txtTitleDown: TextView
        var txtPrice: TextView
        var txtDown: TextView
        var txtTotalInterest: TextView
        var txtTotal: TextView
        var txtFinance: TextView
        var txtMonthly: TextView

        init {
            // The casts throw if an id is missing from the layout or names a different view type.
            cv = cardView.findViewById(R.id.cvLeasing) as LinearLayout
            imgCover = cardView.findViewById(R.id.imgData) as ImageView

            btnDelete = cardView.findViewById(R.id.btnDelete) as ImageView
            spinSubModel = cardView.findViewById(R.id.spinSubModel) as ImageView

            btnSubModel = cardView.findViewById(R.id.btnSubModel) as FrameLayout

            txtBrand = cardView.findViewById(R.id.txtBrand) as TextView
            txtSubModel = cardView.findViewById(R.id.txtSubModel) as TextView

            txtTitlePrice = cardView.findViewById(R.id.txtTitlePrice) as TextView
            txtTitleFinance = cardView.findViewById(R.id.txtTitleFinance) as TextView
            txtTitleMonthly = cardView.findViewById(R.id.txtTitleMonthly) as TextView
            txtTitleTotalInterest = cardView.findViewById(R.id.txtTitleTotalInterest) as TextView
            txtMonthly = cardView.findViewById(R.id.txtMonthly) as TextView
            txtTitleTotal = cardView.findViewById(R.id.txtTitleTotal) as TextView
            txtTitleDown = cardView.findViewById(R.id.txtTitleDown) as TextView

            txtPrice = cardView.findViewById(R.id.txtPrice) as TextView
            txtDown = cardView.findViewById(R.id.txtDown) as TextView
            txtTotalInterest = cardView.findViewById(R.id.txtTotalInterest) as TextView
            txtTotal = cardView.findViewById(R.id.txtTotal) as TextView
            txtFinance = cardView.findViewById(R.id.txtFinance) as TextView
        }
    }

}
