/*
 * Holds a nullable list of DataCurrentCompare entries and carries no Gson annotations.
 */
package th.co.mirilix.bgm.z_model

import java.util.ArrayList

class Param_Current_Compare {
    var data : ArrayList<DataCurrentCompare> ? = null
}
