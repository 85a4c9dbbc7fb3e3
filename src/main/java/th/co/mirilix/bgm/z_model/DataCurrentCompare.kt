/*
 * Holds a mutable string id paired with an integer index, with no behavior.
 */
package th.co.mirilix.bgm.z_model

class DataCurrentCompare(
    var id: String,
    var index: Int
)
