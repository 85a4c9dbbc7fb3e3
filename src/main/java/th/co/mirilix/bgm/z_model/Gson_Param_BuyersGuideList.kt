/*
 * Wraps the JSON "models" array as a list of Gson_Param_Data, which stays null when the key is
 * absent.
 */
package th.co.mirilix.bgm.z_model

import com.google.gson.annotations.SerializedName

class Gson_Param_BuyersGuideList {

    @SerializedName("models")
    @JvmField var data: ArrayList<Gson_Param_Data>?= null

    fun getData(): ArrayList<Gson_Param_Data>?{
        return this.data
    }

    fun setData(data: ArrayList<Gson_Param_Data>?){
        this.data = data
    }
}
