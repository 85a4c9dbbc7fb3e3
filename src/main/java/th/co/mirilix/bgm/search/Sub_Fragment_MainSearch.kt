/*
 * Collects car search filters and opens the result screen with them. The filters are make and
 * model from two linked spinners, price and engine ranges from two range bars, and body types from
 * nine toggle frames. Each widget listener writes its choice into string fields (make, model,
 * priceMin/priceMax, engineMin/engineMax and the str* body codes). The submit button turns those
 * fields into Intent extras for Activity_Result. onAttach must run before onCreate, because
 * initParam reads resources through the stored activity and builds the ViewModel_MainSearch that
 * onViewCreated and its helpers read from.
 */
package th.co.mirilix.bgm.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.appyvet.rangebar.RangeBar

import java.text.DecimalFormat

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.result.Activity_Result
import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuide
import th.co.mirilix.bgm.z_util.CustomFontButton
import th.co.mirilix.bgm.z_util.CustomFontTextView
import th.co.mirilix.bgm.z_util.JAnimation
import th.co.mirilix.bgm.z_util.MySpinnerAdapterEN

class Sub_Fragment_MainSearch : Fragment() {

    /**
     * Position picked on the make spinner, including its placeholder row 0, so 0 means no make;
     * the model listener subtracts 1 from it to index the make list.
     */
    var index_model = 0
    /**
     * True while the lnOptions panel is expanded; the btnOptions listener flips it and picks
     * expand or collapse from it.
     */
    var isOptions = false

    /**
     * Preloaded search data read from the fragment arguments; it may stay null and is passed to
     * the ViewModel as is.
     */
    var params: Gson_Param_BuyersGuide.DataMainSearch? = null
    var typeCategory = "car"

    lateinit var jAnimation: JAnimation
    lateinit var vmMainSearch: ViewModel_MainSearch
    lateinit var activity: Activity

    lateinit var arrayMakes: Array<String>
    lateinit var arrayModels: Array<String>
    lateinit var arrayEngines: Array<String>
    lateinit var arrayPrices: Array<String>

    /**
     * Log tags that checkLog uses to print each filter field.
     */
    var TAG_MAKE = "Make"
    var TAG_MODEL = "Model"
    var TAG_PRICEMIN = "PriceMin"
    var TAG_PRICEMAX = "PriceMax"
    var TAG_BODYTYPE = "Bodytype"
    var TAG_ENGINEMIN = "EngineMin"
    var TAG_ENGINEMAX = "EngineMax"

    /**
     * Current filter values sent on submit; an empty value means that filter or range bound is not
     * set.
     */
    var make = ""
    var model = ""
    var priceMin = ""
    var priceMax = ""
    var bodyType = ""
    var engineMin = ""
    var engineMax = ""

    /**
     * Body type codes; each holds its code while its frame is toggled on and is empty otherwise,
     * and getOptionString reads them.
     */
    var strCoupe       = ""
    var strEstate      = ""
    var strHatch       = ""
    var strMPV         = ""
    var strPickUp      = ""
    var strSaloon      = ""
    var strVan         = ""
    var strSUV         = ""
    var strSport       = ""

    /**
     * Active icons, indexed in the order coupe, estate, hatch, mpv, pickup, saloon, van, suv,
     * sport; the index passed to pressOptions must follow this order.
     */
    var press       = intArrayOf(R.mipmap.icon_coupe_active   , R.mipmap.icon_estate_active,
                                 R.mipmap.icon_hatch_active   , R.mipmap.icon_mpv_active,
                                 R.mipmap.icon_pickup_active  , R.mipmap.icon_saloon_active,
                                 R.mipmap.icon_van_active     , R.mipmap.icon_suv_active,
                                 R.mipmap.icon_sport_active)


    /**
     * Inactive icons in the same order as press, used by depressOptions.
     */
    var depress  = intArrayOf(R.mipmap.icon_coupe_deactive     , R.mipmap.icon_estate_deactive,
                              R.mipmap.icon_hatch_deactive      , R.mipmap.icon_mpv_deactive,
                              R.mipmap.icon_pickup_deactive     , R.mipmap.icon_saloon_deactive,
                              R.mipmap.icon_van_deactive        , R.mipmap.icon_suv_deactive,
                              R.mipmap.icon_sport_deactive)

    /**
     * The cast throws ClassCastException if the hosting Activity is not an Activity_Search; a
     * non-Activity context leaves activity uninitialised.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        when (context) {
            is Activity -> activity = context as Activity_Search
        }
    }

    /**
     * initParam runs here because it needs the activity set in onAttach, and everything after
     * onViewCreated needs vmMainSearch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initParam()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mainsearch, container, false)
    }

    /**
     * setDefaultValue has to come first: it loads the arrays that setSeekBar sizes its bars from
     * and sets the "false" tags that the body type click handlers test.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDefaultValue()
        setOnClick()
        setClickBodyType()
        setSeekBar()

        // Only the make spinner is wired here; the model spinner gets its adapter and listener
        // when a make row is selected.
        setupSpinner(getView()!!.findViewById(R.id.spinMake), vmMainSearch.arrayMakes, TAG_MAKE)
    }

    /**
     * The category falls back to VALUE_CAR when no type was stored. newInstance stores the type
     * with putSerializable, and getString reads it back as a String.
     */
    fun initParam() {
        if (arguments != null) {
            this.params = arguments!!.getSerializable(activity.resources.getString(R.string.EXTRA_DATA_MAINSEARCH)) as Gson_Param_BuyersGuide.DataMainSearch?
            typeCategory = arguments!!.getString(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE)) ?: resources.getString(R.string.VALUE_CAR)
        }
        jAnimation = JAnimation(activity)
        vmMainSearch = ViewModel_MainSearch(params, lifecycle, activity)
    }

    /**
     * Caches the ViewModel arrays and resets the body type frames to "false". It then sets up the
     * options area by category: for the car category the panel starts hidden and btnOptions
     * expands it; any other category hides the toggle button instead.
     */
    fun setDefaultValue() {

        arrayMakes = vmMainSearch.arrayMakes
        // Starts with the models of list entry 0 until a make is chosen.
        arrayModels = vmMainSearch.getArrayModels(0)
        arrayEngines = vmMainSearch.arrayEngines
        arrayPrices = vmMainSearch.arrayPrices

        getView()!!.findViewById<FrameLayout>(R.id.frameCoupe).tag = "false"
        getView()!!.findViewById<FrameLayout>(R.id.frameEstate).tag = "false"
        getView()!!.findViewById<FrameLayout>(R.id.frameHatch).tag = "false"
        getView()!!.findViewById<FrameLayout>(R.id.frameMPV).tag = "false"
        getView()!!.findViewById<FrameLayout>(R.id.framePickUp).tag = "false"
        getView()!!.findViewById<FrameLayout>(R.id.frameSaloon).tag = "false"
        getView()!!.findViewById<FrameLayout>(R.id.frameVan).tag = "false"
        getView()!!.findViewById<FrameLayout>(R.id.frameSUV).tag = "false"
        getView()!!.findViewById<FrameLayout>(R.id.frameSport).tag = "false"

        when (typeCategory) {
            activity.resources.getString(R.string.VALUE_CAR) -> {
                getView()!!.findViewById<LinearLayout>(R.id.lnOptions).visibility = View.GONE
                isOptions = false
            } else -> {
                getView()!!.findViewById<LinearLayout>(R.id.btnOptions).visibility = View.GONE
                isOptions = false
            }
        }
    }

    /**
     * Wires two buttons. The options button animates the panel open (300 passed to expand) or
     * closed, based on isOptions. Submit rebuilds bodyType from the frame tags and sends the
     * ranges as "min-max".
     */
    fun setOnClick() {
        getView()!!.findViewById<LinearLayout>(R.id.btnOptions).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isOptions) {
                    isOptions = false
                    val animation = jAnimation.collapse(getView()!!.findViewById(R.id.lnOptions))
                    getView()!!.findViewById<LinearLayout>(R.id.lnOptions).startAnimation(animation)
                } else {
                    isOptions = true
                    val animation = jAnimation.expand(getView()!!.findViewById(R.id.lnOptions), 300)
                    getView()!!.findViewById<LinearLayout>(R.id.lnOptions).startAnimation(animation)
                }
            }
        })
        getView()!!.findViewById<CustomFontButton>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getOptionString()
                // An unset bound stays empty in the joined string. For example, priceMin "" and
                // priceMax "500000" give "-500000", and both unset give "-".
                goToSearchResult(make, model, "$priceMin-$priceMax", bodyType, "$engineMin-$engineMax")
            }
        })
    }

    /**
     * The tick end is size - 1, so each pin index is a direct index into arrayPrices or
     * arrayEngines. Index 0 on the left pin and the last index on the right pin stand for an open
     * bound: the raw array label is shown and the field is cleared. The entries between them must
     * parse as Int, or toInt throws NumberFormatException.
     */
    fun setSeekBar() {
        // Groups thousands for display only; the stored value stays the raw array string. For
        // example, "1500000" shows as "1,500,000". The engine bar uses the same format.
        val myFormatPrice = DecimalFormat("#,###.##")
        getView()!!.findViewById<RangeBar>(R.id.rangeBarPrice).setTickEnd((arrayPrices.size - 1).toFloat())
        getView()!!.findViewById<RangeBar>(R.id.rangeBarPrice).setOnRangeBarChangeListener(object : RangeBar.OnRangeBarChangeListener {
            override fun onRangeChangeListener(rangeBar: RangeBar?, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String?, rightPinValue: String?) {

                if (leftPinIndex == 0) {
                    val textMin = arrayPrices[leftPinIndex]
                    getView()!!.findViewById<CustomFontTextView>(R.id.txtPriceMin).text = textMin
                    priceMin = ""
                } else if (leftPinIndex > 0 && leftPinIndex != arrayPrices.size - 1) {
                    val textMin = myFormatPrice.format(arrayPrices[leftPinIndex].toInt().toLong())
                    getView()!!.findViewById<CustomFontTextView>(R.id.txtPriceMin).text = textMin
                    priceMin = arrayPrices[leftPinIndex]
                }

                if (rightPinIndex == arrayPrices.size - 1) {
                    val textMax = arrayPrices[rightPinIndex]
                    getView()!!.findViewById<CustomFontTextView>(R.id.txtPriceMax).text = textMax
                    priceMax = ""
                } else if (rightPinIndex < arrayPrices.size - 1 && rightPinIndex != 0) {
                    val textMax = myFormatPrice.format(arrayPrices[rightPinIndex].toInt().toLong())
                    getView()!!.findViewById<CustomFontTextView>(R.id.txtPriceMax).text = textMax
                    priceMax = arrayPrices[rightPinIndex]
                }
                checkLog()
            }
        })

        getView()!!.findViewById<RangeBar>(R.id.rangeBarEngine).setTickEnd((arrayEngines.size - 1).toFloat())
        getView()!!.findViewById<RangeBar>(R.id.rangeBarEngine).setOnRangeBarChangeListener(object : RangeBar.OnRangeBarChangeListener {
            override fun onRangeChangeListener(rangeBar: RangeBar?, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String?, rightPinValue: String?) {

                if (leftPinIndex == 0) {
                    val textMin = arrayEngines[leftPinIndex]
                    getView()!!.findViewById<CustomFontTextView>(R.id.txtEngineMin).text = textMin
                    engineMin = ""
                } else if (leftPinIndex > 0 && leftPinIndex != arrayEngines.size - 1) {
                    val textMin = myFormatPrice.format(arrayEngines[leftPinIndex].toInt().toLong())
                    getView()!!.findViewById<CustomFontTextView>(R.id.txtEngineMin).text = textMin
                    engineMin = arrayEngines[leftPinIndex]
                }

                if (rightPinIndex == arrayEngines.size - 1) {
                    val textMax = arrayEngines[rightPinIndex]
                    getView()!!.findViewById<CustomFontTextView>(R.id.txtEngineMax).text = textMax
                    engineMax = ""
                } else if (rightPinIndex < arrayEngines.size - 1 && rightPinIndex != 0) {
                    val textMax = myFormatPrice.format(arrayEngines[rightPinIndex].toInt().toLong())
                    getView()!!.findViewById<CustomFontTextView>(R.id.txtEngineMax).text = textMax
                    engineMax = arrayEngines[rightPinIndex]
                }
                checkLog()
            }
        })
    }

    /**
     * Binds arr to the spinner and attaches a listener chosen by tag; any other tag gets an
     * adapter but no listener. spinner must not be null, because !! throws. Row 0 of each list is
     * a placeholder, so a selected position maps to list index position - 1.
     */
    fun setupSpinner(spinner: Spinner?, arr: Array<String>, tag: String) {

        val adapter = MySpinnerAdapterEN(this.activity, R.layout.txtspinner_en, arr)
        spinner!!.adapter = adapter

        if(tag == TAG_MAKE) {
            spinner .onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                // Choosing a make rebuilds the model spinner from that make's models. For example,
                // position 3 uses getMakeID(2) and getArrayModels(2), and index_model becomes 3.
                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    if (position == 0) {
                        // Row 0 clears make, model and index_model and rebuilds the model spinner
                        // from whatever arrayModels currently holds.
                        setupSpinner(getView()!!.findViewById(R.id.spinModel), arrayModels, TAG_MODEL)
                        make = ""
                        model = ""
                        index_model = 0
                    } else {
                        val makeID = vmMainSearch.getMakeID(position - 1)
                        // If no ID is returned, make keeps its previous value while index_model
                        // and the model list still move to the new row.
                        if(makeID != null) {
                            make = makeID
                        }
                        index_model = position
                        arrayModels = vmMainSearch.getArrayModels(position - 1)
                        setupSpinner(getView()!!.findViewById(R.id.spinModel), arrayModels, TAG_MODEL)
                    }
                    checkLog()
                }
                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        } else if(tag == TAG_MODEL) {
            spinner .onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    if(index_model == 0) {
                        // no make selected yet
                        model = ""
                    } else {
                        if(position == 0) {
                            model = ""
                        } else {
                            // Both spinner positions drop the placeholder row. For example, make
                            // row 2 with model row 4 calls getModelID(1, 3). A null ID leaves
                            // model unchanged.
                            val modelID = vmMainSearch.getModelID(index_model - 1, position - 1)
                            if(modelID != null) {
                                model = modelID
                            }
                        }
                    }
                    checkLog()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }
    }

    /**
     * Appends the code of each frame tagged "true", each followed by a comma, in the fixed frame
     * order rather than the order the user clicked. For example, coupe and hatch on give "1,3,"
     * and then "1,3".
     */
    fun getOptionString() {
        bodyType = ""
        if(getView()!!.findViewById<FrameLayout>(R.id.frameCoupe).tag == "true") bodyType += "$strCoupe,"
        if(getView()!!.findViewById<FrameLayout>(R.id.frameEstate).tag == "true") bodyType += "$strEstate,"
        if(getView()!!.findViewById<FrameLayout>(R.id.frameHatch).tag == "true") bodyType += "$strHatch,"
        if(getView()!!.findViewById<FrameLayout>(R.id.frameMPV).tag == "true") bodyType += "$strMPV,"
        if(getView()!!.findViewById<FrameLayout>(R.id.framePickUp).tag == "true") bodyType += "$strPickUp,"
        if(getView()!!.findViewById<FrameLayout>(R.id.frameSaloon).tag == "true") bodyType += "$strSaloon,"
        if(getView()!!.findViewById<FrameLayout>(R.id.frameVan).tag == "true") bodyType += "$strVan,"
        if(getView()!!.findViewById<FrameLayout>(R.id.frameSUV).tag == "true") bodyType += "$strSUV,"
        if(getView()!!.findViewById<FrameLayout>(R.id.frameSport).tag == "true") bodyType += "$strSport,"
        // drop the trailing comma; nothing selected leaves it empty
        try {
            bodyType = bodyType.substring(0,bodyType.length -1)
        } catch (e: Exception) {}
        Log.v("bodyType", "$bodyType")
    }

    /**
     * Marks the frame as selected through its tag, which setClickBodyType and getOptionString
     * read. The frame's child 0 must be an ImageView and child 1 a TextView, or the casts throw
     * ClassCastException. index picks the icon from press.
     */
    fun pressOptions(v: View, index: Int) {
        v.tag = "true"
        val i_icon = (v as FrameLayout).getChildAt(0) as ImageView
        val i_text = v.getChildAt(1) as TextView
        i_icon.setImageResource(press[index])
        v.startAnimation(jAnimation.animateBubble())
        i_text.setTextColor(ContextCompat.getColor(activity, R.color.OptionSelect))

    }

    /**
     * Mirror of pressOptions: it sets the tag to "false" and shows the icon from depress at the
     * same index.
     */
    fun depressOptions(v: View, index: Int) {
        v.tag = "false"
        val i_icon = (v as FrameLayout).getChildAt(0) as ImageView
        val i_text = v.getChildAt(1) as TextView
        i_icon.setImageResource(depress[index])
        v.startAnimation(jAnimation.animateBubble())
        i_text.setTextColor(ContextCompat.getColor(activity, R.color.OptionDeSelect))
    }

    /**
     * Each frame toggles on its "true"/"false" tag, swaps its icon and sets or clears its str*
     * code. The index passed for the icon follows the press/depress order. The code is a separate
     * value: Sport, SUV and Van use icon indexes 8, 7, 6 with codes "7", "8", "9".
     */
    fun setClickBodyType() {

        getView()!!.findViewById<FrameLayout>(R.id.frameCoupe).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(v.tag.toString() == "false") {
                    pressOptions(v, 0)
                    strCoupe = "1"
                    Log.v("strCoupe", "$strCoupe")
                } else {
                    depressOptions(v, 0)
                    strCoupe = ""
                    Log.v("strCoupe", "$strCoupe")
                }
            }
        })

        getView()!!.findViewById<FrameLayout>(R.id.frameEstate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(v.tag.toString() == "false") {
                    pressOptions(v, 1)
                    strEstate = "2"
                    Log.v("strEstate", "$strEstate")
                } else {
                    depressOptions(v, 1)
                    strEstate = ""
                    Log.v("strEstate", "$strEstate")
                }
            }
        })

        getView()!!.findViewById<FrameLayout>(R.id.frameHatch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(v.tag.toString() == "false") {
                    pressOptions(v, 2)
                    strHatch = "3"
                    Log.v("strHatch", "$strHatch")
                } else {
                    depressOptions(v, 2)
                    strHatch = ""
                    Log.v("strHatch", "$strHatch")
                }
            }
        })

        getView()!!.findViewById<FrameLayout>(R.id.frameMPV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(v.tag.toString() == "false") {
                    pressOptions(v, 3)
                    strMPV = "4"
                    Log.v("strMPV", "$strMPV")
                } else {
                    depressOptions(v, 3)
                    strMPV = ""
                    Log.v("strMPV", "$strMPV")
                }
            }
        })

        getView()!!.findViewById<FrameLayout>(R.id.framePickUp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(v.tag.toString() == "false") {
                    pressOptions(v, 4)
                    strPickUp = "5"
                    Log.v("strPickUp", "$strPickUp")
                } else {
                    depressOptions(v, 4)
                    strPickUp = ""
                    Log.v("strPickUp", "$strPickUp")
                }
            }
        })

        getView()!!.findViewById<FrameLayout>(R.id.frameSaloon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(v.tag.toString() == "false") {
                    pressOptions(v, 5)
                    strSaloon = "6"
                    Log.v("strSaloon", "$strSaloon")
                } else {
                    depressOptions(v, 5)
                    strSaloon = ""
                    Log.v("strSaloon", "$strSaloon")
                }
            }
        })

        // Icon index 8 is the sport slot in press/depress, while the search code stored is "7".
        getView()!!.findViewById<FrameLayout>(R.id.frameSport).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(v.tag.toString() == "false") {
                    pressOptions(v, 8)
                    strSport = "7"
                    Log.v("strSport", "$strSport")
                } else {
                    depressOptions(v, 8)
                    strSport = ""
                    Log.v("strSport", "$strSport")
                }
            }
        })

        // Icon index 7 is the suv slot, while the stored code is "8".
        getView()!!.findViewById<FrameLayout>(R.id.frameSUV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(v.tag.toString() == "false") {
                    pressOptions(v, 7)
                    strSUV = "8"
                    Log.v("strSUV", "$strSUV")
                } else {
                    depressOptions(v, 7)
                    strSUV = ""
                    Log.v("strSUV", "$strSUV")
                }
            }
        })

        // Icon index 6 is the van slot, while the stored code is "9".
        getView()!!.findViewById<FrameLayout>(R.id.frameVan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(v.tag.toString() == "false") {
                    pressOptions(v, 6)
                    strVan = "9"
                    Log.v("strVan", "$strVan")
                } else {
                    depressOptions(v, 6)
                    strVan = ""
                    Log.v("strVan", "$strVan")
                }
            }
        })
    }

    /**
     * Passes every filter as a String extra, keyed by resource strings. The search type is fixed
     * to VALUE_MAIN_SEARCH and the category is the one this fragment was created with.
     */
    fun goToSearchResult(make: String, model: String, price: String, bodytype: String, engine: String) {
        val intent = Intent(activity, Activity_Result::class.java)
        intent.putExtra(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), typeCategory)
        intent.putExtra(activity.resources.getString(R.string.EXTRA_SEARCH_TYPE), activity.resources.getString(R.string.VALUE_MAIN_SEARCH))
        intent.putExtra(activity.resources.getString(R.string.EXTRA_MAKE), make)
        intent.putExtra(activity.resources.getString(R.string.EXTRA_MODEL), model)
        intent.putExtra(activity.resources.getString(R.string.EXTRA_PRICE), price)
        intent.putExtra(activity.resources.getString(R.string.EXTRA_BODYTYPE), bodytype)
        intent.putExtra(activity.resources.getString(R.string.EXTRA_ENGINE), engine)
        activity.startActivity(intent)
    }

    /**
     * Writes the current filter fields to the verbose log. Every listener calls it after changing
     * a field.
     */
    fun checkLog() {
        Log.v(TAG_MAKE, "$make")
        Log.v(TAG_MODEL, "$model")
        Log.v(TAG_PRICEMIN, "$priceMin")
        Log.v(TAG_PRICEMAX, "$priceMax")
        Log.v(TAG_BODYTYPE, "$bodyType")
        Log.v(TAG_ENGINEMIN, "$engineMin")
        Log.v(TAG_ENGINEMAX, "$engineMax")
    }

    companion object {
        /**
         * Builds the fragment with its data and category type in the arguments Bundle, under the
         * same resource keys that initParam reads. data may be null.
         */
        fun newInstance(activity: Activity, data: Gson_Param_BuyersGuide.DataMainSearch?, type: String): Sub_Fragment_MainSearch {
            val args = Bundle()
            args.putSerializable(activity.resources.getString(R.string.EXTRA_DATA_MAINSEARCH), data)
            args.putSerializable(activity.resources.getString(R.string.EXTRA_CATEGORY_TYPE), type)

            val f = Sub_Fragment_MainSearch()
            f.arguments = args
            return f
        }
    }
}
