package th.co.mirilix.bgm.search

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuide

/**
 * Keeps the selected brand ids, in the order they were picked. Every change publishes the number
 * of selected brands.
 */
class ViewModel_BrandSearch(val params: Gson_Param_BuyersGuide.DataMainSearch?, val lifecycle: Lifecycle, val activity: Activity) : ViewModel() {

    private val brands = ArrayList<String>()
    private val sizeMutableLiveData = MutableLiveData<Int>()

    fun getResultMutableLiveData(): MutableLiveData<Int> {
        return sizeMutableLiveData
    }

    /**
     * The brands whose name contains the keyword, in any case; "" gives them all.
     */
    fun getArrayBrand(keyword: String): ArrayList<Gson_Param_BuyersGuide.DataMakes> {
        val makes = params?.getMakes() ?: arrayListOf<Gson_Param_BuyersGuide.DataMakes>()
        return ArrayList(makes.filter { (it.make ?: "").toLowerCase().contains(keyword.toLowerCase()) })
    }

    fun isBrands(id: String): Boolean {
        return brands.contains(id)
    }

    fun addBrands(id: String) {
        brands.add(id)
        sizeMutableLiveData.value = brands.size
    }

    fun removeBrands(id: String) {
        brands.remove(id)
        sizeMutableLiveData.value = brands.size
    }

    fun getSizeBrands(): Int {
        return brands.size
    }

    /**
     * The selected ids joined by commas, as the main endpoint's brand field takes them: "1,3".
     */
    fun getBrand(): String {
        return brands.joinToString(",")
    }
}
