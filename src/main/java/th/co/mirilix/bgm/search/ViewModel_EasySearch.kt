/*
 * Builds spinner label arrays from the optional easy-search data and maps a chosen index back to
 * an ID. Without data, each list holds only its placeholder and each ID lookup returns null.
 */
package th.co.mirilix.bgm.search

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.ViewModel

import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuide

/**
 * The easy search tab's lists, each with a placeholder row 0 meaning no choice; IDs are looked up
 * at row - 1.
 */
class ViewModel_EasySearch(val params: Gson_Param_BuyersGuide.DataEasysearch?, val lifecycle: Lifecycle, val activity: Activity) : ViewModel() {

    fun getArrayObject(): Array<String> {
        // A null name becomes "" so that the labels stay aligned, position for position, with the
        // ID lists.
        return arrayOf("เลือกวัตถุประสงค์") + (params?.getObjective()?.map { it.getName() ?: "" } ?: listOf())
    }

    fun getArrayBudget(): Array<String> {
        return arrayOf("เลือกงบประมาณ") + (params?.getBudget()?.map { it.getName() ?: "" } ?: listOf())
    }

    fun getArrayBehavior(): Array<String> {
        return arrayOf("เลือกลักษณะการใช้งาน") + (params?.getBehavior()?.map { it.getName() ?: "" } ?: listOf())
    }

    fun getObjectID(i: Int): String? {
        // getOrNull turns any out-of-range index, such as -1 from the placeholder row, into null
        // instead of throwing.
        return params?.getObjective()?.getOrNull(i)?.getId()
    }

    fun getBudgetID(i: Int): String? {
        return params?.getBudget()?.getOrNull(i)?.getId()
    }

    fun getBehaviorID(i: Int): String? {
        return params?.getBehavior()?.getOrNull(i)?.getId()
    }
}
