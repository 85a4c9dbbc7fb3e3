/*
 * Computes a flat-rate leasing quote from a price, a down payment, an annual interest rate and a
 * length in months, and shows interest, financed amount, monthly payment and total again after
 * every edit. onCreate must run its steps in order: read the intent extras, build the formatters,
 * fill in category defaults and the first result, attach focus handlers, and only then attach text
 * watchers. Each editable field shows formatted text such as "200,000", "(20%)" or "2.5%" while
 * unfocused, and raw digits while focused. getDataMode and setDataResult read the views into a
 * fresh DataCalculate on every call, so the view text is the only lasting state besides
 * isDownPayment, price, name and typeCategory.
 */
package th.co.mirilix.bgm.leasing

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.z_util.CustomFontEditTextViewBold
import th.co.mirilix.bgm.z_util.CustomFontTextView
import th.co.mirilix.bgm.z_util.CustomFontTextViewBold

/**
 * Single leasing-calculator screen, whose Up button closes it.
 */
class Activity_Leasing : AppCompatActivity() {

    /**
     * Grouping formatter for whole amounts and percents; null until initParam runs, and
     * dereferenced with !! everywhere after.
     */
    var nf: NumberFormat? = null
    /**
     * Keeps up to seven fraction digits with no trailing zeros, so the interest field shows 2.5
     * rather than 2.5000000.
     */
    var df: DecimalFormat? = null
    var activity: Activity = this
    /**
     * True when the down amount was the field last used to derive the other, false when the
     * percent was; a focused price edit uses it to decide which one to recompute.
     */
    var isDownPayment = false
    /**
     * Plain integer text from the intent, "0" when the extra is absent; initConfigView calls toInt
     * on it directly, so it must not contain grouping commas.
     */
    var price: String? = null
    var name: String? = null
    /**
     * Decides the default down percent, rate and length; holds VALUE_CAR when the intent gives no
     * category.
     */
    var typeCategory = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leasing)
        getIntentExtras()
        initParam()
        initConfigView()
        setEditTextOnFocus()
        setTextChangeListener()
    }

    /**
     * Extras are looked up by keys stored as string resources. A missing price becomes "0" and a
     * missing category becomes VALUE_CAR, but name may stay null.
     */
    fun getIntentExtras() {
        val i = intent
        if (i != null) {
            val extra = i.extras
            if (extra != null) {
                var p = extra.getString(activity.resources.getString(R.string.EXTRA_LEASING_PRICE))
                if (p == null) {
                    p = "0"
                }
                price = p

                name = extra.getString(activity.resources.getString(R.string.EXTRA_LEASING_NAME))

                var c = extra.getString(resources.getString(R.string.EXTRA_CATEGORY_TYPE))
                if (c == null) {
                    c = resources.getString(R.string.VALUE_CAR)
                }
                typeCategory = c
            }
        }

    }

    /**
     * Must run before initConfigView and every listener, because each of them dereferences nf or
     * df with !!.
     */
    fun initParam() {
        // The US locale fixes "," as the grouping separator and "." as the decimal one, so
        // formatting and parsing agree on any device locale.
        nf = java.text.NumberFormat.getNumberInstance(java.util.Locale.US)
        df = java.text.DecimalFormat("#,###.#######", java.text.DecimalFormatSymbols(java.util.Locale.US))

    }

    /**
     * Sets the toolbar and title, then fills category defaults (car: 20% down, 2.5% rate, 60
     * months; otherwise 30%, 4.99%, 24). The watchers are not attached yet, so these setText calls
     * trigger no recalculation, and setResult is called by hand instead.
     */
    fun initConfigView() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarLeasing))
        if (supportActionBar != null) {
            supportActionBar?.setHomeButtonEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = ""
        }
        findViewById<CustomFontTextView>(R.id.toolbar_titleLeasing).text = resources.getString(R.string.Bar_Title_Leasing)

        if (typeCategory == resources.getString(R.string.VALUE_CAR)) {
            findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).setText("(20%)")
            findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).setText("2.5%")
            findViewById<CustomFontEditTextViewBold>(R.id.txtLength).setText("60")
        } else {
            findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).setText("(30%)")
            findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).setText("4.99%")
            findViewById<CustomFontEditTextViewBold>(R.id.txtLength).setText("24")
        }


        // With a zero price the down field and the result views keep whatever the layout holds,
        // because setResult is not called on this branch.
        if (price == "0"){
            findViewById<CustomFontTextViewBold>(R.id.txtPrice).text = price
        }else {
            findViewById<CustomFontTextViewBold>(R.id.txtPrice).text = nf!!.format(price!!.toInt())
            // The multipliers here must stay in step with the default percentages set
            // above.
            if (typeCategory == resources.getString(R.string.VALUE_CAR)) {
                // For a car priced 1,000,000 this gives 200,000, shown as "200,000"; the float
                // product is truncated toward zero.
                val percent = (price!!.toInt() * 0.2f).toInt()
                findViewById<CustomFontEditTextViewBold>(R.id.txtDown).setText(nf!!.format(percent))
            } else {
                val percent = (price!!.toInt() * 0.3f).toInt()
                findViewById<CustomFontEditTextViewBold>(R.id.txtDown).setText(nf!!.format(percent))
            }
            setResult()
        }


        // No focus listener is attached yet, so this clearing does not run the length field's
        // focus handler.
        findViewById<CustomFontEditTextViewBold>(R.id.txtLength).clearFocus()


    }


    /**
     * Also fills the title with name. Every handler follows one pattern: on gaining focus, strip
     * the display formatting down to editable digits and blank a lone "0"; on losing focus, format
     * the digits again or fall back to a zero display if they don't parse.
     */
    fun setEditTextOnFocus() {
        findViewById<CustomFontTextViewBold>(R.id.txtTitleName).text = name
        findViewById<CustomFontEditTextViewBold>(R.id.txtDown).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    showKeyboard()
                    Log.v("FOCUS", "TRUE")
                    // Nine characters of raw digits while editing; the blur branch widens the
                    // limit to 12 so the grouping commas fit.
                    findViewById<CustomFontEditTextViewBold>(R.id.txtDown).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(9))
                    val value = try {
                        // "200,000" parses to 200000, so the user edits plain digits. Empty text
                        // throws ParseException and is kept as it is.
                        nf!!.parse(findViewById<CustomFontEditTextViewBold>(R.id.txtDown).text.toString()).toString()
                    } catch (e: ParseException) {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtDown).text.toString()
                    }

                    val trimmedValue = value.trim { it <= ' ' }
                    if (trimmedValue == "0") {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtDown).setText("")
                    } else {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtDown).setText(value)
                    }


                } else {
                    try {

                        // A blank or non-integer entry fails toInt and is caught, leaving "0" on
                        // screen.
                        val value = nf!!.format(findViewById<CustomFontEditTextViewBold>(R.id.txtDown).text.toString().trim { it <= ' ' }.toInt())

                        findViewById<CustomFontEditTextViewBold>(R.id.txtDown).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(12))
                        findViewById<CustomFontEditTextViewBold>(R.id.txtDown).setText(value)
                    } catch (e: Exception) {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtDown).setText("0")
                    }
                }
            }
        }

        findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    showKeyboard()
                    // While editing, at most two digits are allowed, so the percent typed is 0 to
                    // 99; the formatted "(99%)" needs five characters, set on blur.
                    findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2))

                    // Strip the surrounding "(" and "%)" before editing
                    val value = try {
                        // This assumes the unfocused text is in the "(n%)" form that the blur
                        // branch and setDownPaymentMode always write; "(20%)" yields "20".
                        nf!!.parse(findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).text.toString().substring(1, findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).text!!.length - 2)).toString()
                    } catch (e: ParseException) {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).text.toString().substring(1, findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).text!!.length - 2)
                    }

                    val trimmedValue = value.trim { it <= ' ' }
                    if (trimmedValue == "0") {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).setText("")
                    } else {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).setText(value)
                    }


                } else {
                    findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
                    try {
                        // "20" becomes "(20%)"; an empty or non-numeric entry lands in the catch
                        // and shows "(0%)".
                        val value = nf!!.format(findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).text.toString().trim { it <= ' ' }.toInt())
                        findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).setText("($value%)")
                        findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).setTextColor(ContextCompat.getColor(this@Activity_Leasing, R.color.colorHighlight))
                    } catch (e: Exception) {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).setText("(0%)")
                    }
                }
            }
        }

        findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    showKeyboard()

                    findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))

                    // Strip the trailing "%" before editing
                    val value = try {
                        // "2.5%" minus its last character is "2.5", which df parses back to 2.5.
                        df!!.parse(findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).text.toString().substring(0, findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).text!!.length - 1)).toString()
                    } catch (e: ParseException) {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).text.toString().substring(0, findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).text!!.length - 1)
                    }

                    val trimmedValue = value.trim { it <= ' ' }
                    if (trimmedValue == "0") {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).setText("")
                    } else {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).setText(value)
                    }

                } else {
                    findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(12))
                    try {
                        // The inner catch turns non-numeric text into 0 so the field shows "0%"; a
                        // value such as 4.990 shows as "4.99%" because df drops trailing zeros.
                        val value = (df!!.format(try {
                            findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).text.toString().trim { it <= ' ' }.toDouble()
                        } catch (e: NumberFormatException) {
                            0
                        }))

                        findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).setText("$value%")

                    } catch (e: Exception) {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).setText("0%")
                    }
                }
            }
        }

        findViewById<CustomFontEditTextViewBold>(R.id.txtLength).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    showKeyboard()

                    // Length has no display formatting, so only a lone "0" is blanked.
                    val value = findViewById<CustomFontEditTextViewBold>(R.id.txtLength).text.toString()
                    val trimmedValue = value.trim { it <= ' ' }
                    if (trimmedValue == "0") {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtLength).setText("")
                    } else {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtLength).setText(value)
                    }

                } else {
                    try {
                        // toInt drops leading zeros, so "060" becomes "60"; anything that is not
                        // an integer becomes "0".
                        val value = "" + findViewById<CustomFontEditTextViewBold>(R.id.txtLength).text.toString().trim { it <= ' ' }.toInt()

                        findViewById<CustomFontEditTextViewBold>(R.id.txtLength).setText(value)

                    } catch (e: Exception) {
                        findViewById<CustomFontEditTextViewBold>(R.id.txtLength).setText("0")
                    }
                }
            }
        }
    }

    /**
     * Shows the soft keyboard for the field that has just gained focus.
     */
    fun showKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(currentFocus, InputMethodManager.SHOW_FORCED)
    }


    /**
     * Each watcher ends in setResult, so any change to any field redraws the results. The hasFocus
     * guards make only the field the user is typing in push a value into its partner; the
     * partner's own watcher then sees no focus and only recalculates, which stops the down and
     * percent fields from updating each other in a loop.
     */
    fun setTextChangeListener() {
        findViewById<CustomFontTextViewBold>(R.id.txtPrice).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A focused price edit keeps whichever down value the user last set and recomputes
                // the other.
                if (findViewById<CustomFontTextViewBold>(R.id.txtPrice).hasFocus()) {
                    if (isDownPayment) {
                        setDownPaymentMode()
                    } else {
                        setDownPaymentPercentMode()
                    }
                }
                setResult()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        findViewById<CustomFontEditTextViewBold>(R.id.txtDown).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<CustomFontEditTextViewBold>(R.id.txtDown).hasFocus()) {
                    setDownPaymentMode()
                }
                setResult()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).hasFocus()) {
                    setDownPaymentPercentMode()
                }
                setResult()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setResult()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        findViewById<CustomFontEditTextViewBold>(R.id.txtLength).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                setResult()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * Derives the percent from the down amount, truncated: 200,000 of 1,000,000 gives 20, and
     * 150,001 gives 15. Results of 100 or more are shown as "(0%)".
     */
    fun setDownPaymentMode() {
        val dataCalculate = getDataMode()

        isDownPayment = true
        var downPercent = 0
        var downString = "0"
        try {
            // Float division means a zero price gives Infinity or NaN rather than an exception;
            // NaN converts to 0, and Infinity converts to Int.MAX_VALUE, which falls into the
            // "(0%)" branch.
            downPercent = (dataCalculate.down * 1f / dataCalculate.price * 100).toInt()
            downString = nf!!.format(downPercent)
        } catch (exception: Exception) {
            downPercent = 0
            downString = "0"
        }

        if (downPercent < 100) {
            findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).setText("($downString%)")

        } else {

            findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).setText("(0%)")
        }

    }

    /**
     * Derives the down amount from the percent: 20% of 1,000,000 gives 200,000, shown as
     * "200,000". If anything throws, the down field is set to "0".
     */
    fun setDownPaymentPercentMode() {
        val dataCalculate = getDataMode()

        isDownPayment = false
        var downString = "0"
        try {
            val downMoney = (dataCalculate.price * (dataCalculate.downPercent / 100f)).toInt()
            downString = nf!!.format(downMoney)

        } catch (exception: Exception) {

        }


        findViewById<CustomFontEditTextViewBold>(R.id.txtDown).setText(downString)

    }

    /**
     * Adds length and rate, read from the views, to a DataCalculate that getDataMode has already
     * filled. Because it reads the text as it is, the interest may be in raw form while focused or
     * "n%" while not.
     */
    fun setDataResult(data: DataCalculate) {
        data.textLength = findViewById<CustomFontEditTextViewBold>(R.id.txtLength).text.toString().trim { it <= ' ' }

        try {
            // df.parse reads the leading number, so both "2.5" and "2.5%" yield "2.5"; only
            // unparsable text reaches the fallbacks below.
            data.textRate = df!!.parse(findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).text.toString()).toString()

        } catch (exception: Exception) {
            data.textRate = findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).text.toString()

        }


        if (data.textRate == "") {
            data.rate = 0.0
        } else {
            // Text that is not a number yet, such as a lone ".", counts as 0.
            if (data.textRate!!.contains("%")) {
                data.rate = data.textRate!!.substring(0, findViewById<CustomFontEditTextViewBold>(R.id.txtInterest).text!!.length - 1).toDoubleOrNull() ?: 0.0
            } else {
                data.rate = data.textRate!!.toDoubleOrNull() ?: 0.0
            }
        }

        if (data.textLength == "") {
            data.length = 0
        } else {
            // The length field has no input filter, so this relies on the text being an integer,
            // as the blur handler leaves it.
            data.length = data.textLength!!.toInt()
        }
    }

    /**
     * Uses flat interest: the financed amount times the yearly rate, scaled by months/12. It runs
     * on every keystroke in any field, so it must tolerate half-typed input, which the readers
     * turn into zeros.
     */
    fun setResult() {
        val dataCalculate = getDataMode()
        setDataResult(dataCalculate)
        // An empty or zero length counts as 1 month.
        if (dataCalculate.length == 0) {
            dataCalculate.length = 1
        }

        // This local format shadows the df field and rounds results to two decimals using the
        // device's default locale symbols.
        val df = java.text.DecimalFormat("#,###.##")
        // Example: price 1,000,000, down 200,000, rate 2.5 and 60 months give 800,000 × 2.5 / 100
        // = 20,000 a year, then × 60 / 12 = 100,000 interest, with 800,000 financed.
        var interest = (dataCalculate.price - dataCalculate.down) * dataCalculate.rate / 100
        interest = dataCalculate.length.toDouble() / 12 * interest
        findViewById<CustomFontTextView>(R.id.txtInterest2).text = df.format(interest)
        var finance = (dataCalculate.price - dataCalculate.down).toDouble()
        findViewById<CustomFontTextView>(R.id.txtFinance).text = df.format(finance)
        // Continuing the example, (800,000 + 100,000) / 60 gives a monthly payment of 15,000, and
        // the total below is 1,000,000 + 100,000 = 1,100,000.
        val monthly = finance + interest
        finance = monthly * 1f / dataCalculate.length
        findViewById<CustomFontTextView>(R.id.txtMonthly).text = df.format(finance)

        val total = dataCalculate.price + interest
        findViewById<CustomFontTextView>(R.id.txtTotal).text = df.format(total)
    }

    /**
     * Builds a fresh DataCalculate from price, down and down-percent text. Each field is run
     * through nf.parse to strip grouping ("1,000,000" to "1000000"); when parsing fails, the raw
     * text is kept, and an empty string then counts as 0.
     */
    fun getDataMode(): DataCalculate {
        val dataCalculate = DataCalculate()
        try {
            dataCalculate.textPrice = nf!!.parse(findViewById<CustomFontTextViewBold>(R.id.txtPrice).text.toString()).toString()

        } catch (exception: Exception) {
            dataCalculate.textPrice = findViewById<CustomFontTextViewBold>(R.id.txtPrice).text.toString()

        }

        try {
            dataCalculate.textDown = nf!!.parse(findViewById<CustomFontEditTextViewBold>(R.id.txtDown).text.toString()).toString()

        } catch (exception: Exception) {
            dataCalculate.textDown = findViewById<CustomFontEditTextViewBold>(R.id.txtDown).text.toString()
        }

        try {
            // Formatted "(20%)" fails to parse because it starts with "(" and is kept as it is;
            // the "%" branch below then cuts it to "20". Raw focused input such as "20" parses
            // directly.
            dataCalculate.textDownPercent = nf!!.parse(findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).text.toString()).toString()

        } catch (exception: Exception) {
            dataCalculate.textDownPercent = findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).text.toString()
        }

        if (dataCalculate.textPrice == "") {
            dataCalculate.price = 0
        } else {
            dataCalculate.price = dataCalculate.textPrice!!.toInt()
        }
        if (dataCalculate.textDown == "") {
            dataCalculate.down = 0
        } else {
            dataCalculate.down = dataCalculate.textDown!!.toInt()
        }
        if (dataCalculate.textDownPercent == "") {
            dataCalculate.downPercent = 0
        } else {
            if (dataCalculate.textDownPercent!!.contains("%")) {
                dataCalculate.downPercent = dataCalculate.textDownPercent!!.substring(1, findViewById<CustomFontEditTextViewBold>(R.id.txtDownPercent).text!!.length - 2).toInt()
            } else {
                dataCalculate.downPercent = dataCalculate.textDownPercent!!.toInt()
            }

        }

        return dataCalculate
    }

    /**
     * Carrier for one calculation: the text* fields hold cleaned strings and the others hold their
     * numeric values. Each getDataMode call creates a new one, so no instance outlives a
     * recalculation.
     */
    class DataCalculate {
        internal var textPrice: String? = null
        internal var textDown: String? = null
        internal var textDownPercent: String? = null
        internal var textLength: String? = null
        internal var textRate: String? = null
        internal var price = 0
        internal var down = 0
        internal var downPercent = 0
        internal var length = 0
        internal var rate = 0.0
    }

    /**
     * The toolbar's Up arrow, enabled in initConfigView, arrives as android.R.id.home and closes
     * this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            this.finish()

            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
