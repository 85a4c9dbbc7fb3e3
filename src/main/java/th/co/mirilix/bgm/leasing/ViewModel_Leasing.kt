package th.co.mirilix.bgm.leasing

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import th.co.mirilix.bgm.R

/**
 * The leasing terms of the compare screen, shared by every row, and Activity_Leasing's flat-rate
 * arithmetic on them. Each setter stores a term in its _2 field and posts it, so the compare screen
 * rebuilds its rows.
 */
class ViewModel_Leasing(val lifecycle: Lifecycle, val activity: Activity, var typeCategory: String) : ViewModel() {

    val down: MutableLiveData<Int> = MutableLiveData()
    val downPercent: MutableLiveData<Int> = MutableLiveData()
    val interest: MutableLiveData<Float> = MutableLiveData()
    val length: MutableLiveData<Int> = MutableLiveData()

    var downPercent_2 = 0
    var interest_2 = 0.0f
    var length_2 = 0

    init {
        // The same defaults as Activity_Leasing: 20% down, 2.5% and 60 months for cars, and 30%,
        // 4.99% and 24 months for any other category.
        if (typeCategory == activity.resources.getString(R.string.VALUE_CAR)) {
            downPercent_2 = 20
            interest_2 = 2.5f
            length_2 = 60
        } else {
            downPercent_2 = 30
            interest_2 = 4.99f
            length_2 = 24
        }
    }

    fun setDownPercent(value: Int) {
        downPercent_2 = value
        downPercent.postValue(value)
    }

    fun setInterest(value: Float) {
        interest_2 = value
        interest.postValue(value)
    }

    fun setLength(value: Int) {
        length_2 = value
        length.postValue(value)
    }

    /**
     * As Activity_Leasing.setDownPaymentPercentMode: truncated, so 20% of 800,000 gives 160,000.
     */
    fun getDown(price: Int): Int {
        return (price * (downPercent_2 / 100f)).toInt()
    }

    fun getFinance(price: Int): Double {
        return (price - getDown(price)).toDouble()
    }

    /**
     * As Activity_Leasing.setResult: flat-rate interest on the financed amount, a year's interest
     * times the months over 12. The rate is read from its text, as Activity_Leasing reads it, so
     * 4.99 stays 4.99.
     */
    fun getTotalInterest(price: Int): Double {
        var interest = (price - getDown(price)) * interest_2.toString().toDouble() / 100
        interest = length_2.toDouble() / 12 * interest
        return interest
    }

    fun getMonthly(price: Int): Double {
        return (getFinance(price) + getTotalInterest(price)) * 1f / length_2
    }

    fun getTotal(price: Int): Double {
        return price + getTotalInterest(price)
    }
}
