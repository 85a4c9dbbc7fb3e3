package th.co.mirilix.bgm.search

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.ViewModel

import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuide

/**
 * The main search tab's lists. Row 0 of the make and model lists is a placeholder meaning no
 * choice, so the fragment looks IDs up at position - 1. The range lists hold one entry per tick of
 * the range bar: the two end entries keep the API's formatted text, shown as it is and meaning no
 * bound; the inner entries are the plain numbers that are parsed and sent.
 */
class ViewModel_MainSearch(val params: Gson_Param_BuyersGuide.DataMainSearch?, val lifecycle: Lifecycle, val activity: Activity) : ViewModel() {

    val arrayMakes: Array<String> = arrayOf("All makes") + (params?.getMakes()?.map { it.make ?: "" } ?: listOf())
    val arrayEngines: Array<String> = rangeArray(params?.getEngine())
    val arrayPrices: Array<String> = rangeArray(params?.getPrice())

    fun getArrayModels(makeIndex: Int): Array<String> {
        return arrayOf("All models") + (params?.getMakes()?.getOrNull(makeIndex)?.models?.map { it.model ?: "" } ?: listOf())
    }

    fun getMakeID(index: Int): String? {
        return params?.getMakes()?.getOrNull(index)?.id
    }

    fun getModelID(makeIndex: Int, modelIndex: Int): String? {
        return params?.getMakes()?.getOrNull(makeIndex)?.models?.getOrNull(modelIndex)?.id
    }

    private fun rangeArray(steps: ArrayList<Gson_Param_BuyersGuide.DataPrice>?): Array<String> {
        val list = steps ?: arrayListOf<Gson_Param_BuyersGuide.DataPrice>()
        return Array(list.size) { i ->
            if (i == 0 || i == list.size - 1) list[i].getValue_format() ?: "" else list[i].getValue() ?: ""
        }
    }
}
