/*
 * Holds a list of news entries. The constructor property has no SerializedName, so Gson matches it
 * by the field name "news". Each DataNews maps one entry's keys, including the uppercase "ID" key
 * into id. Unlike the other models, neither class is marked Serializable.
 */
package th.co.mirilix.bgm.z_model

import com.google.gson.annotations.SerializedName

class Gson_Param_News(
    var news: ArrayList<DataNews>? = null
) {

    class DataNews{

        @SerializedName("kicker")
        var kicker: String? = null

        @SerializedName("caption")
        var caption: String? = null

        @SerializedName("link")
        var link: String? = null

        @SerializedName("ID")
        var id: String? = null

        @SerializedName("post_date")
        var post_date: String? = null

        @SerializedName("cover")
        var cover: String? = null

        @SerializedName("cover_medium")
        var cover_medium: String? = null

        @SerializedName("post_title")
        var post_title: String? = null

    }

}
