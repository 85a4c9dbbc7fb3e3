/*
 * Gson model of an upload response: a nullable list of images, each with name, url, fx and error,
 * plus a success block that nests a file name.
 */
package th.co.mirilix.bgm.z_model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class Gson_Param_Upload {

    @SerializedName("images")
    var images: ArrayList<DataImage>? = null

    @SerializedName("success")
    var success: DataSuccess? = null

    inner class DataImage {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("url")
        var url: String? = null

        @SerializedName("fx")
        var fx: String? = null

        @SerializedName("error")
        var error: String? = null
    }

    /**
     * Only wraps file, so reading the uploaded name takes success?.file?.name.
     */
    inner class DataSuccess {
        @SerializedName("file")
        var file: DataFile? = null
    }

    inner class DataFile {
        @SerializedName("name")
        var name: String? = null
    }
}
