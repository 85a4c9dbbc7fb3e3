/*
 * Gson-mapped, Serializable tree for a JSON object with "easy", "main" and "budget" keys, so it
 * can be passed through Java serialization as one graph. The easy part holds three lists of
 * id/name pairs, and the main part holds lists of makes, body styles, prices and engines. Each
 * DataMakes entry in turn holds its list of DataModel. Every field defaults to null, so a key
 * missing from the JSON stays null and callers must check before use.
 */
package th.co.mirilix.bgm.z_model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Gson_Param_BuyersGuide : Serializable {

    @SerializedName("easy")
    @JvmField var easysearch: DataEasysearch? = null

    @SerializedName("main")
    @JvmField var mainsearch: DataMainSearch? = null

    /**
     * The top-level "budget" is a plain string array, while the "budget" inside DataEasysearch is
     * a list of DataObject; the same key has different shapes at the two levels.
     */
    @SerializedName("budget")
    @JvmField var budget: Array<String>? = null

    fun getEasysearch(): DataEasysearch?{
        return easysearch
    }

    fun setEasysearch(easysearch: DataEasysearch?){
        this.easysearch = easysearch
    }

    fun getMainsearch(): DataMainSearch?{
        return mainsearch
    }

    fun setMainsearch(mainsearch: DataMainSearch?){
        this.mainsearch = mainsearch
    }

    fun getBudget(): Array<String>?{
        return budget
    }

    fun setBudget(budget: Array<String>?){
        this.budget = budget
    }

    /**
     * Its fields are private, so Kotlin generates no accessors for them, and Gson fills them by
     * reflection; the hand-written get/set pairs are the only outside access.
     */
    class DataEasysearch : Serializable{

        @SerializedName("objective")
        private var objective: ArrayList<DataObject>? = null

        @SerializedName("budget")
        private var budget: ArrayList<DataObject>? = null

        @SerializedName("behavior")
        private var behavior: ArrayList<DataObject>? = null

        fun getObjective(): ArrayList<DataObject>?{
            return objective
        }

        fun setObjective(objective: ArrayList<DataObject>?){
            this.objective = objective
        }

        fun getBudget(): ArrayList<DataObject>?{
            return budget
        }

        fun setBudget(budget: ArrayList<DataObject>?){
            this.budget = budget
        }

        fun getBehavior(): ArrayList<DataObject>?{
            return behavior
        }

        fun setBehavior(behavior: ArrayList<DataObject>?){
            this.behavior = behavior
        }
    }

    class DataMainSearch : Serializable {

        /**
         * The JSON key is "brand", but the field and its accessors are named makes.
         */
        @SerializedName("brand")
        private var makes: ArrayList<DataMakes>? = null

        @SerializedName("bodystyle")
        private var bodystyle: ArrayList<DataBodyStyle>? = null

        @SerializedName("price")
        private var price: ArrayList<DataPrice>? = null

        /**
         * Engine entries reuse DataPrice, so each one is read as a "value" and a "value_format"
         * string.
         */
        @SerializedName("engine")
        private var engine: ArrayList<DataPrice>? = null

        fun getMakes(): ArrayList<DataMakes>?{
            return makes
        }

        fun setMakes(makes: ArrayList<DataMakes>?){
            this.makes = makes
        }

        fun getBodystyle(): ArrayList<DataBodyStyle>?{
            return bodystyle
        }

        fun setBodystyle(bodystyle: ArrayList<DataBodyStyle>?){
            this.bodystyle = bodystyle
        }

        fun getPrice(): ArrayList<DataPrice>?{
            return price
        }

        fun setPrice(price: ArrayList<DataPrice>?){
            this.price = price
        }

        fun getEngine(): ArrayList<DataPrice>?{
            return engine
        }

        fun setEngine(engine: ArrayList<DataPrice>?){
            this.engine = engine
        }
    }

    /**
     * Keeps both the raw value and a preformatted display string as text; nothing here converts
     * one into the other.
     */
    class DataPrice : Serializable{

        @SerializedName("value")
        private var value: String? = null

        @SerializedName("value_format")
        private var value_format: String? = null

        fun getValue(): String?{
            return value
        }

        fun setValue(value: String?){
            this.value = value
        }

        fun getValue_format(): String? {
            return value_format
        }

        fun setValue_format(value_format: String?){
            this.value_format = value_format
        }
    }

    class DataBodyStyle : Serializable{

        @SerializedName("id")
        private var id: String? = null

        @SerializedName("name")
        private var name: String? = null

        @SerializedName("pic")
        private var pic: String? = null

        fun getId(): String?{
            return id
        }

        fun setId(id: String?){
            this.id = id
        }

        fun getName(): String?{
            return name
        }

        fun setName(name: String?){
            this.name = name
        }

        fun getPic(): String?{
            return pic
        }

        fun setPic(pic: String?){
            this.pic = pic
        }
    }

    /**
     * Unlike its siblings, these are public Kotlin properties with generated accessors and no
     * hand-written ones. "name" maps to make, and "mainmodels" maps to models.
     */
    class DataMakes : Serializable{
        @SerializedName("pic")
        var pic: String? = null

        @SerializedName("pic_s")
        var pic_s: String? = null

        @SerializedName("id")
        var id: String? = null

        @SerializedName("name")
        var make: String? = null

        @SerializedName("mainmodels")
        var models: ArrayList<DataModel>?= null
    }

    /**
     * "name" maps to the property model, so code reads the model's name as model.
     */
    class DataModel : Serializable{

        @SerializedName("pic")
        var pic: String? = null

        @SerializedName("id")
        var id: String? = null

        @SerializedName("name")
        var model: String? = null

    }

    /**
     * Shared id/name pair used by all three easy-search lists.
     */
    class DataObject : Serializable{

        @SerializedName("id")
        private var id: String? = null

        @SerializedName("name")
        private var name: String? = null

        fun getId(): String?{
            return id
        }

        fun setId(id: String?){
            this.id = id
        }

        fun getName(): String?{
            return name
        }

        fun setName(name: String?){
            this.name = name
        }
    }
}
