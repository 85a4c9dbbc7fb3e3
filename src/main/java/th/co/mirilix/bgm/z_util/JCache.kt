/*
 * Persists the signed-in user as JSON, plus four date strings, in separate files with fixed names.
 * Writes and deletes go through Util. loadUser reads the USER file directly from filesDir with
 * Gson, while the dates are read back through Util.readFile. clearUser removes the user and all
 * four dates together.
 */
package th.co.mirilix.bgm.z_util

import android.content.Context

import com.google.gson.Gson

import java.io.FileReader

import th.co.mirilix.bgm.z_model.Gson_Param_User

class JCache (var context: Context){

    fun loadUser() : Gson_Param_User? {
        val path = context.filesDir.toString() + "/"
        // Any failure, such as a missing file or malformed JSON, yields null instead of an
        // exception.
        return try {
            FileReader(path + "USER").use { Gson().fromJson(it, Gson_Param_User::class.java) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * True only when email is present and not empty and birthdate is present and not 0000-00-00.
     * Null values are first mapped to those rejected values, so a missing field also gives false.
     */
    fun isUserInfo(): Boolean {
        val user = loadUser()
        var hasUserInfo = false
        if (user != null) {
            val data : Gson_Param_User.DataUser? = user.data
            if (data != null) {
                val email: String? = if (data.email == null) "" else data.email
                val birthdate: String? = if (data.birthdate == null) "0000-00-00" else data.birthdate
                hasUserInfo = email != "" && birthdate != "0000-00-00" && email != null && birthdate != null
            }
        }
        return hasUserInfo
    }

    fun saveUser(user: Gson_Param_User?) {
        val gson = Gson()
        // A null user is written as the JSON literal null, which loadUser reads back as null.
        val jsonString = gson.toJson(user)
        Util.writeFile("USER", jsonString, context)
        System.out.println("jsonString: $jsonString")
    }

    fun saveDateNewCar(date: String) {
        Util.writeFile("datenewcar", date, context)
        System.out.println("jsonString: $date")
    }

    fun saveDateWhatsNew(date: String) {
        Util.writeFile("datewhatsnew", date, context)
        System.out.println("jsonString: $date")
    }

    fun saveDateNews(date: String) {
        Util.writeFile("datenews", date, context)
        System.out.println("jsonString: $date")
    }

    fun saveDateDocumentary(date: String) {
        Util.writeFile("datedocumentary", date, context)
        System.out.println("jsonString: $date")
    }

    fun loadDateNewCar(): String {
        return Util.readFile("datenewcar", context)
    }

    fun loadDateWhatsNew(): String {
        return Util.readFile("datewhatsnew", context)
    }

    fun loadDateNews(): String {
        return Util.readFile("datenews", context)
    }

    fun loadDateDocumentary(): String {
        return Util.readFile("datedocumentary", context)
    }

    fun clearUser() {
        Util.deleteFile("USER", context)
        Util.deleteFile("datenewcar", context)
        Util.deleteFile("datewhatsnew", context)
        Util.deleteFile("datenews", context)
        Util.deleteFile("datedocumentary", context)
    }

}
