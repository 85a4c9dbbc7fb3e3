/*
 * Shows one compare card per entry of a list of Gson_Param_Data, with cover image, brand, price,
 * engine, gears and two category-dependent specs. The constructor keeps a copy of the list, and
 * onCreateViewHolder attaches listeners that find their row through the string position tag that
 * setDataValue writes during binding. Outside sub-model compare, each card shows one entry of the
 * item's model list, chosen by an index kept per item id in param_current_compare. The sub-model
 * dialog sets that index through addCurrentCompare, and getIndexCurrentCompare and
 * onBindViewHolder read it back. Delete asks for confirmation and hands the item to vmResult, and
 * a card click opens Activity_Detail.
 */
package th.co.mirilix.bgm.compare

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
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
import th.co.mirilix.bgm.result.ViewModel_Result
import th.co.mirilix.bgm.z_model.DataCurrentCompare
import th.co.mirilix.bgm.z_model.Gson_Param_Data
import th.co.mirilix.bgm.z_util.getFormatNumber

/**
 * compareType is matched against the VALUE_COMPARE and VALUE_SUBMODEL string resources,
 * typeCategory against VALUE_CAR, and modeCurrent against the literals "LIST" and "MAIN".
 */
class Adapter_RecycleView_CompareSpec(
        var activity: Activity,
        var vmResult: ViewModel_Result,
        params: ArrayList<Gson_Param_Data>,
        paramsCurrent: ArrayList<DataCurrentCompare>,
        var compareType:String,
        var typeCategory: String,
        var modeCurrent: String) :
        RecyclerView.Adapter<Adapter_RecycleView_CompareSpec.MyViewHolder>() {

    /**
     * init assigns the caller's own list here, so sub-model choices stored by this adapter are
     * shared with whoever passed paramsCurrent.
     */
    var param_current_compare: ArrayList<DataCurrentCompare> = ArrayList()
    /**
     * Rows come from this list, and every position tag indexes into it.
     */
    var paramCompare:ArrayList<Gson_Param_Data> = ArrayList()
    
    init {
        param_current_compare = paramsCurrent
        // A shallow clone, so removing an entry below leaves the caller's list intact while the
        // elements stay shared.
        paramCompare = params.clone() as ArrayList<Gson_Param_Data>

        // In LIST mode the first entry is dropped, so three params give two rows and row 0 shows
        // params[1]; params must then hold at least one entry.
        if(modeCurrent == "LIST") {
            paramCompare.removeAt(0)
        }
    }

    /**
     * Every id must exist in fragment_compare_spec with the cast view type.
     */
    class MyViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView) {
        var cv = cardView.findViewById<View>(R.id.cvSpec) as LinearLayout
        var imgCover = cardView.findViewById<View>(R.id.imgCover) as ImageView
        var btnDelete = cardView.findViewById<View>(R.id.btnDelete) as ImageView
        var txtBrand = cardView.findViewById<View>(R.id.txtBrand) as TextView
        var txtPrice = cardView.findViewById<View>(R.id.txtPrice) as TextView
        var txtEngine = cardView.findViewById<View>(R.id.txtEngine) as TextView
        var txtGear = cardView.findViewById<View>(R.id.txtGear) as TextView
        var txtHP = cardView.findViewById<View>(R.id.txtHP) as TextView
        var txtDrive = cardView.findViewById<View>(R.id.txtDrive) as TextView

        var txtSubModel = cardView.findViewById<View>(R.id.txtSubModel) as TextView
        var spinSubModel = cardView.findViewById<View>(R.id.spinSubModel) as ImageView
        var txtSubModelCount = cardView.findViewById<View>(R.id.txtSubModelCount) as TextView

        var txtTitlePrice = cardView.findViewById<View>(R.id.txtTitlePrice) as TextView
        var txtTitleEngine = cardView.findViewById<View>(R.id.txtTitleEngine) as TextView
        var txtTitleGear = cardView.findViewById<View>(R.id.txtTitleGear) as TextView
        var txtTitleHP = cardView.findViewById<View>(R.id.txtTitleHP) as TextView
        var txtTitleDrive = cardView.findViewById<View>(R.id.txtTitleDrive) as TextView
        var txtTitleSubModel = cardView.findViewById<View>(R.id.txtTitleSubModel) as TextView
        var btnSubModel = cardView.findViewById<View>(R.id.btnSubModel) as FrameLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.fragment_compare_spec, parent, false)

        val btnDelete = v.findViewById<View>(R.id.btnDelete) as ImageView
        val btnSubModel = v.findViewById<View>(R.id.btnSubModel) as FrameLayout

        // Listeners are attached once per created view, but holders are recycled, so the position
        // is read from the tag at click time rather than captured.
        v.setOnClickListener { view ->
            if (compareType == activity.resources.getString(R.string.VALUE_COMPARE)) {
                val position = Integer.parseInt(view.tag.toString())
                goToDetail(paramCompare[position])
            }
        }

        // Touch is handled instead of click: every event is consumed by returning true, so
        // ACTION_UP arrives and only it opens the dialog.
        btnDelete.setOnTouchListener (object: View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent? ): Boolean {

                val position = Integer.parseInt(v!!.tag.toString())

                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                    }
                    MotionEvent.ACTION_UP -> {
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage("CONFIRM DELETE " + paramCompare.get(position).formulaname + "?")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, id ->
                                    vmResult.deleteCompare(paramCompare.get(position))
                                }
                                .setNegativeButton("CANCEL") { dialog, id ->
                                    dialog.cancel()
                                }
                        builder.create().show()

                    }
                }
                return true
            }
        })


        btnSubModel.setOnClickListener( { v->
            val position = Integer.parseInt(v!!.tag.toString())
            // The dialog preselects the stored sub-model index, or 0 when none is stored.
            var index = 0
            if (paramCompare != null && paramCompare[position]!=null) {
                val item = paramCompare[position]
                index = getIndexCurrentCompare(item)
                if(item.model!=null) {
                    val list_sub_model = getSubmodelList(item.model!!)

                    android.app.AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.Alert_Select_sub_model))
                            .setSingleChoiceItems(list_sub_model, index, null)
                            .setPositiveButton("OK") { dialog, whichButton ->
                                dialog.dismiss()
                                // The choice is saved under the item id, then notifyDataSetChanged
                                // rebinds the rows so the card shows that sub-model; with a null
                                // id nothing is saved but rows still rebind.
                                val selectedPosition = (dialog as android.app.AlertDialog).listView.checkedItemPosition
                                paramCompare[position].id?.let { id -> addCurrentCompare(id, selectedPosition) }
                                notifyDataSetChanged()
                            }
                            .show()
                }
            }

        })

        return MyViewHolder(v)
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        if (paramCompare != null && paramCompare[position]!=null) {
            val item = paramCompare[position]

            // Here each item is itself a sub-model: delete and sub-model buttons are hidden, the
            // count reads "0", and the brand-less overload shows formulaname.
            if (compareType == activity.resources.getString(R.string.VALUE_SUBMODEL)) {
                holder.btnDelete.visibility = View.INVISIBLE
                holder.btnSubModel.visibility = View.GONE
                holder.btnSubModel.visibility = View.INVISIBLE
                holder.txtSubModelCount.text = "0"
                setDataValue(holder, item,position)

            } else {
                // Looks up the stored choice for this item's id; the last match wins, and with
                // none the first sub-model (index 0) is used.
                var subModelIndex = 0
                for (currentCompare in param_current_compare) {
                    if (currentCompare.id == paramCompare.get(position).id)
                        subModelIndex = currentCompare.index
                }
                if (item.model != null) {
                    // null when the stored index is not below the size of model, as in an empty list.
                    val itemSelected = item.model!!.getOrNull(subModelIndex)
                    if (itemSelected != null) {
                        // Passing the brand sends setDataValue down the brand plus sub-model name
                        // path; the delete button is only made visible here.
                        setDataValue(holder, item.brand, itemSelected,position)
                        holder.btnDelete.visibility = View.VISIBLE
                    }

                    // An empty model list leaves the count text unchanged.
                    if (item.model!!.size > 0) {
                        holder.txtSubModelCount.text = item.model!!.size.toString()
                    }
                    // For example, three sub-models give count "3", a visible spinner and a
                    // clickable button, while one sub-model gives "1" with the spinner gone and
                    // the button not clickable.
                    if (item.model!!.size > 1) {
                        holder.spinSubModel.visibility = View.VISIBLE
                        holder.btnSubModel.isClickable = true
                    } else {
                        holder.spinSubModel.visibility = View.GONE
                        holder.btnSubModel.isClickable = false
                    }

                }
            }

        }

        // MAIN mode right-aligns values and titles; no other mode sets gravity here.
        if(modeCurrent=="MAIN"){
            holder.txtPrice.gravity = Gravity.RIGHT
            holder.txtEngine.gravity = Gravity.RIGHT
            holder.txtGear.gravity = Gravity.RIGHT
            holder.txtHP.gravity = Gravity.RIGHT
            holder.txtDrive.gravity = Gravity.RIGHT
            holder.txtSubModelCount.gravity = Gravity.RIGHT

            holder.txtTitlePrice.gravity = Gravity.RIGHT
            holder.txtTitleEngine.gravity = Gravity.RIGHT
            holder.txtTitleGear.gravity = Gravity.RIGHT
            holder.txtTitleHP.gravity = Gravity.RIGHT
            holder.txtTitleDrive.gravity = Gravity.RIGHT
            holder.txtTitleSubModel.gravity = Gravity.RIGHT

        }
    }

    /**
     * The empty brand makes the other overload show formulaname as the brand and leave txtSubModel
     * untouched.
     */
    fun setDataValue(vh:MyViewHolder, param:Gson_Param_Data, index:Int){
        setDataValue(vh, "", param, index)
    }

    fun setDataValue(vh:MyViewHolder, brand:String?, param:Gson_Param_Data, index:Int){
        // Positions are stored as strings because the listeners parse them back with
        // Integer.parseInt.
        vh.cv.setTag(index.toString())
        vh.btnDelete.setTag(index.toString())
        vh.btnSubModel.setTag(index.toString())

        // A failed load shows the error mipmap in the cover.
        Glide.with(activity)
                .load(param.car_picture_s)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //cache both original & resized image
                .error(R.mipmap.error)
                .centerCrop()
                .crossFade()
                .thumbnail(1.0f)
                .into(vh.imgCover)

        // A null or empty brand puts formulaname in txtBrand; otherwise brand goes there and the
        // sub-model name goes in txtSubModel.
        if (brand.isNullOrEmpty()) {
            param.formulaname?.let { vh.txtBrand.text = it }
        }else {
            brand?.let { vh.txtBrand.text = it }
            param.name?.let { vh.txtSubModel.text = it }
        }

        // A null price or capacity leaves the view's previous text in place.
        param.price?.let { vh.txtPrice.text = getFormatNumber(it) }
        param.capacity?.let { vh.txtEngine.text = getFormatNumber(it) }
        vh.txtGear.text = param.gears.toString()

        //set hp and drive
        if (typeCategory == activity.resources.getString(R.string.VALUE_CAR)) {
            vh.txtHP.text = param.horsepower.toString()
            vh.txtDrive.text = param.drive.toString()

        } else {
            vh.txtHP.text = param.weight.toString()
            vh.txtDrive.text = param.fuel_capacity.toString()
        }

    }



    override fun getItemCount(): Int {
        return paramCompare.size
    }

    /**
     * A null formulaname is listed as "", so each row's position is its index in param.
     */
    fun getSubmodelList(param:ArrayList<Gson_Param_Data>):Array<String>{
        var list:MutableList<String> = mutableListOf()
        param.forEach {
            list.add(it.formulaname ?: "")
        }
        return list.toTypedArray()
    }

    /**
     * Updates the index of the first entry with this id, or appends a new entry; the empty-list
     * branch is the same append as the one at the end.
     */
    fun addCurrentCompare(id:String, index:Int){

        if(param_current_compare.size == 0){
            param_current_compare.add(DataCurrentCompare(id,index))
        }else {
            for (currentCompare in param_current_compare) {
                if (currentCompare.id == id) {
                    currentCompare.index = index
                    return
                }
            }
            param_current_compare.add(DataCurrentCompare(id,index))
        }
    }

    /**
     * Returns the index stored for this item's id, or 0 when none is stored.
     */
    fun getIndexCurrentCompare(param:Gson_Param_Data):Int{

        for (currentCompare in param_current_compare) {
            if (currentCompare.id == param.id) {
                return currentCompare.index
            }
        }
        return 0
    }

    /**
     * Sends the item and its category to Activity_Detail as extras keyed by string resources.
     */
    fun goToDetail(detail: Gson_Param_Data) {

        val intent = Intent(activity, Activity_Detail::class.java)

        intent.putExtra(activity.resources.getString(R.string.EXTRA_OBJECT_DATA), detail)
        intent.putExtra(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)

        activity.startActivity(intent)
    }

}
