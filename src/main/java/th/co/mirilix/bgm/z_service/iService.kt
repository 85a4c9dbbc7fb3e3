/*
 * Declares the Retrofit calls the app makes: buyer-guide lookups under a type path segment, a news
 * feed, new cars, account fetch, edit and view, and a stat record. Relative paths resolve against
 * the Retrofit instance's base URL, while the absolute ones replace it. Each method only builds a
 * Call, and nothing is sent until the caller executes or enqueues it. The response body is
 * converted into the model named in the return type.
 */
package th.co.mirilix.bgm.z_service

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuide
import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuideList
import th.co.mirilix.bgm.z_model.Gson_Param_Data
import th.co.mirilix.bgm.z_model.Gson_Param_News
import th.co.mirilix.bgm.z_model.Gson_Param_User

interface iService {

    /**
     * type fills the {type} segment, so one method serves every guide section the server exposes
     * under that name. Retrofit URL-encodes the value.
     */
    @GET("{type}/home")
    fun getBuyerGuide(
        @Path("type") type: String): Call<Gson_Param_BuyersGuide>

    /**
     * The three getBuyerGuideList overloads are told apart by their parameter lists. Each posts to
     * its own endpoint (easy, budget, main), and all return the same list model.
     */
    @FormUrlEncoded
    @POST("{type}/easy")
    fun getBuyerGuideList(
        @Path("type") type : String,
        @Field("objective") idObject : String,
        @Field("budget") idBudget : String,
        @Field("behavior") idBehavior : String,
        @Field("iduser") id_user : String) : Call<Gson_Param_BuyersGuideList>

    @FormUrlEncoded
    @POST("{type}/budget")
    fun getBuyerGuideList(
        @Path("type") type : String,
        @Field("price") price : String,
        @Field("iduser") id_user : String) : Call<Gson_Param_BuyersGuideList>

    /**
     * Parameter names differ from the form keys: make is sent as brand, model as mainmodel and
     * style as bodystyle.
     */
    @FormUrlEncoded
    @POST("{type}/main")
    fun getBuyerGuideList(
        @Path("type") type : String,
        @Field("brand") make : String,
        @Field("mainmodel") model : String,
        @Field("price") price : String,
        @Field("bodystyle") style : String,
        @Field("engine") engine : String,
        @Field("iduser") id_user : String
    ) : Call<Gson_Param_BuyersGuideList>

    /**
     * Sends only an id and gets back the same list model as the searches.
     */
    @FormUrlEncoded
    @POST("{type}/samemodel")
    fun getBuyerGuideLookLike(
        @Path("type") type : String,
        @Field("id") id : String
    ) : Call<Gson_Param_BuyersGuideList>

    /**
     * Posts to the same {type}/main endpoint as the seven-argument getBuyerGuideList. It differs
     * only in sending just id and in expecting Gson_Param_Data.
     */
    @FormUrlEncoded
    @POST("{type}/main")
    fun getBuyerGuideDetail(
        @Path("type") type : String,
        @Field("id") id : String) : Call<Gson_Param_Data>

    /**
     * The absolute URL bypasses the base URL. pageno is an Int that Retrofit writes into the form
     * as its string value.
     */
    @FormUrlEncoded
    @POST("http://media.example/api/model/")
    fun getNews(
        @Field("action") action : String,
        @Field("sec") sec : String,
        @Field("pageno") pageno : Int) : Call<Gson_Param_News>

    //New Car

    @FormUrlEncoded
    @POST("newcars")
    fun getNewCars(@Field("pageno")pageno:String): Call<Gson_Param_BuyersGuideList>


    /**
     * getUser, both editUser overloads and viewUser share one absolute URL and differ only in the
     * fields they send.
     */
    @FormUrlEncoded
    @POST("https://www.carguide.example/api/")
    fun getUser(
        @Field("sid") id : String,
        @Field("first_name") first_name : String,
        @Field("last_name") last_name : String,
        @Field("email") email : String,
        @Field("birthdate") birthdate : String,
        @Field("image_url") picture : String,
        @Field("psw") password : String,
        @Field("type") type : String,
        @Field("mobile") mobile : String,
        @Field("section") section : String,
        @Field("ac") ac : String,
        @Field("os") os : String,
        @Field("secret") secret : String
    ) : Call<Gson_Param_User>

    @Multipart
    @POST("https://www.carguide.example/api/")
    fun editUser(
        @Part("sid") id : RequestBody,
        @Part pic: MultipartBody.Part,
        @Part("first_name") first_name : RequestBody,
        @Part("last_name") last_name : RequestBody,
        @Part("gender") gender : RequestBody,
        @Part("mobile") mobile : RequestBody,
        @Part("addr1") address : RequestBody,
        @Part("addr_sub_district") subDistrict : RequestBody,
        @Part("addr_district") district : RequestBody,
        @Part("addr_province") province : RequestBody,
        @Part("addr_zip") postalCode : RequestBody,
        @Part("addr_country") country : RequestBody,
        @Part("ac") ac : RequestBody,
        @Part("section") section : RequestBody,
        @Part("os") os : RequestBody
    ) : Call<Gson_Param_User>

    /**
     * Same parts as the overload above minus the picture part, so no file is sent.
     */
    @Multipart
    @POST("https://www.carguide.example/api/")
    fun editUser(
        @Part("sid") id : RequestBody,
        @Part("first_name") first_name : RequestBody,
        @Part("last_name") last_name : RequestBody,
        @Part("gender") gender : RequestBody,
        @Part("mobile") mobile : RequestBody,
        @Part("addr1") address : RequestBody,
        @Part("addr_sub_district") subDistrict : RequestBody,
        @Part("addr_district") district : RequestBody,
        @Part("addr_province") province : RequestBody,
        @Part("addr_zip") postalCode : RequestBody,
        @Part("addr_country") country : RequestBody,
        @Part("ac") ac : RequestBody,
        @Part("section") section : RequestBody,
        @Part("os") os : RequestBody
    ) : Call<Gson_Param_User>

    /**
     * The lightest of the account calls, sending just sid, section, ac and os.
     */
    @FormUrlEncoded
    @POST("https://www.carguide.example/api/")
    fun viewUser(
        @Field("sid") id : String,
        @Field("section") section : String,
        @Field("ac") ac : String,
        @Field("os") os : String
    ) : Call<Gson_Param_User>

    /**
     * Posts seven string fields to stat/add. value is sent as meta_value and productName as
     * productname, and the reply is read as Gson_Param_User.
     */
    @FormUrlEncoded
    @POST("stat/add")
    fun insertUser(
        @Field("iduser") id_user : String,
        @Field("page") page : String,
        @Field("meta_key") meta_key : String,
        @Field("meta_value") value : String,
        @Field("type") type : String,
        @Field("productname") productName : String,
        @Field("idbrand") idbrand : String
    ) : Call<Gson_Param_User>

}
