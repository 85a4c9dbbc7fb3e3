/*
 * Gson-mapped, Serializable record in which every scalar arrives as a nullable String, so numeric
 * values such as price, horsepower or gears must be parsed by callers. The "models" key holds a
 * list of this same class, so one instance can carry nested entries of identical shape, and Java
 * serialization writes the whole nested tree. Most fields are @JvmField public fields, and four
 * are private. Each has a hand-written get/set pair, which compiles only because neither kind
 * generates Kotlin accessors of its own. The accessors pass values through unchanged, with no
 * validation.
 */
package th.co.mirilix.bgm.z_model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Gson_Param_Data : Serializable {

    @SerializedName("agent")
    @JvmField var agent: String? = null

    @SerializedName("brand")
    @JvmField var brand: String? = null

    /**
     * Private, so it can be reached only through getBrand_picture/setBrand_picture; Gson still
     * sets it by reflection.
     */
    @SerializedName("pic_brand")
    private var brand_picture: String? = null

    /**
     * "pic_s_brand" is a separate key from "pic_brand", and the two are stored independently.
     */
    @SerializedName("pic_s_brand")
    @JvmField var brand_picture_s: String? = null

    /**
     * The JSON key "engine_cc" maps to capacity and is kept as unparsed text.
     */
    @SerializedName("engine_cc")
    @JvmField var capacity: String? = null

    @SerializedName("pic")
    private var car_picture: String? = null

    @SerializedName("pic_s")
    @JvmField var car_picture_s: String? = null

    /**
     * "date", "date_create" and "date_update" are three separate keys, and the last one is stored
     * in updatedate. Renaming a property leaves the JSON mapping intact, but changing a
     * SerializedName breaks it.
     */
    @SerializedName("date")
    @JvmField var date: String? = null

    @SerializedName("date_create")
    @JvmField var date_create: String? = null

    @SerializedName("detail")
    @JvmField var detail: String? = null

    @SerializedName("drive")
    @JvmField var drive: String? = null

    @SerializedName("formulaname")
    @JvmField var formulaname: String? = null

    @SerializedName("fuel_capacity")
    @JvmField var fuel_capacity: String? = null

    @SerializedName("gears")
    @JvmField var gears: String? = null

    @SerializedName("horsepower")
    @JvmField var horsepower: String? = null

    @SerializedName("id")
    @JvmField var id: String? = null

    @SerializedName("idbodystyle")
    private var idbodystyle: String? = null

    @SerializedName("idbrand")
    @JvmField var idbrand: String? = null

    @SerializedName("link")
    @JvmField var link: String? = null

    /**
     * Recursive list of the same type; each nested entry may itself carry a further "models" list.
     */
    @SerializedName("models")
    @JvmField var model: ArrayList<Gson_Param_Data>? = null

    @SerializedName("name")
    @JvmField var name: String? = null

    @SerializedName("nationality_image")
    @JvmField var nationality_image: String? = null

    /**
     * price, price_min and price_th come from three distinct keys and are each stored as text,
     * with no relation enforced between them.
     */
    @SerializedName("price")
    @JvmField var price: String? = null

    @SerializedName("price_min")
    @JvmField var price_min: String? = null

    @SerializedName("price_th")
    @JvmField var price_th: String? = null

    /**
     * Private like brand_picture, car_picture and idbodystyle, and reachable only through its
     * getter and setter.
     */
    @SerializedName("turnpower")
    private var turnpower: String? = null

    @SerializedName("date_update")
    @JvmField var updatedate: String? = null

    @SerializedName("weight")
    @JvmField var weight: String? = null

    fun getAgent(): String? {
        return agent
    }

    fun setAgent(agent: String?){
        this.agent = agent
    }

    fun getBrand(): String?{
        return brand
    }

    fun setBrand(brand: String?){
        this.brand = brand
    }

    fun getBrand_picture(): String?{
        return brand_picture
    }

    fun setBrand_picture(brand_picture: String?){
        this.brand_picture = brand_picture
    }

    fun getBrand_picture_s(): String?{
        return brand_picture_s
    }

    fun setBrand_picture_s(brand_picture_s: String?){
        this.brand_picture_s = brand_picture_s
    }

    fun getCapacity(): String?{
        return capacity
    }

    fun setCapacity(capacity: String?){
        this.capacity = capacity
    }

    fun getCar_picture(): String?{
        return car_picture
    }

    fun setCar_picture(car_picture: String?){
        this.car_picture = car_picture
    }

    fun getCar_picture_s() : String?{
        return car_picture_s
    }

    fun setCar_picture_s(car_picture_s: String?){
        this.car_picture_s = car_picture_s
    }

    fun getDate_create(): String?{
        return date_create
    }

    fun setDate_create(date_create: String?){
        this.date_create = date_create
    }

    fun getDate(): String?{
        return date
    }

    fun setDate(date: String?){
        this.date = date
    }

    fun getDetail(): String?{
        return detail
    }

    fun setDetail(detail: String?){
        this.detail = detail
    }

    fun getDrive(): String?{
        return drive
    }

    fun setDrive(drive: String?){
        this.drive = drive
    }

    fun getFormulaname(): String?{
        return formulaname
    }

    fun setFormulaname(formulaname: String?){
        this.formulaname = formulaname
    }

    fun getFuel_capacity(): String?{
        return fuel_capacity
    }

    fun setFuel_capacity(fuel_capacity: String?){
        this.fuel_capacity = fuel_capacity
    }

    fun getGears(): String?{
        return gears
    }

    fun setGears(gears: String?){
        this.gears = gears
    }

    fun getHorsepower(): String?{
        return horsepower
    }

    fun setHorsepower(horsepower: String?){
        this.horsepower = horsepower
    }

    fun getId(): String?{
        return id
    }

    fun setId(id: String?){
        this.id = id
    }

    fun getIdbodystyle(): String?{
        return idbodystyle
    }

    fun setIdbodystyle(idbodystyle: String?){
        this.idbodystyle = idbodystyle
    }

    fun getIdbrand(): String?{
        return idbrand
    }

    fun setIdbrand(idbrand: String?){
        this.idbrand = idbrand
    }

    fun getLink(): String?{
        return link
    }

    fun setLink(link: String?){
        this.link = link
    }

    /**
     * Returns the field's own list reference, so adding to or removing from the result changes
     * this object.
     */
    fun getModel(): ArrayList<Gson_Param_Data>?{
        return model
    }

    fun setModel(model: ArrayList<Gson_Param_Data>?){
        this.model = model
    }

    fun getName(): String?{
        return name
    }

    fun setName(name: String?){
        this.name = name
    }

    fun getNationality_image(): String?{
        return nationality_image
    }

    fun setNationality_image(nationality_image: String?){
        this.nationality_image = nationality_image
    }

    fun getPrice(): String?{
        return price
    }

    fun setPrice(price: String?){
        this.price = price
    }

    fun getPrice_min(): String?{
        return price_min
    }

    fun setPrice_min(price_min: String?){
        this.price_min = price_min
    }

    fun getPrice_th(): String?{
        return price_th
    }

    fun setPrice_th(price_th: String?){
        this.price_th = price_th
    }

    fun getTurnpower(): String?{
        return turnpower
    }

    fun setTurnpower(turnpower: String?){
        this.turnpower = turnpower
    }

    fun getUpdatedate(): String?{
        return updatedate
    }

    fun setUpdatedate(updatedate: String?){
        this.updatedate = updatedate
    }

    fun getWeight(): String?{
        return weight
    }

    fun setWeight(weight: String?){
        this.weight = weight
    }
}
