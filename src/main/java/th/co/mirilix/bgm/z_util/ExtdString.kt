package th.co.mirilix.bgm.z_util

import android.util.Patterns
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * This class has no members or behaviour.
 */
class ExtdString

fun String.isEmailValid(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * The API's dates ("yyyy-MM-dd HH:mm:ss") as Dates, so that later ones compare greater.
 */
fun getDate(date: String): Date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date)

/**
 * Groups a number for a label: "1500000" -> "1,500,000". Text that is no number is shown as it is.
 */
fun getFormatNumber(number: String): String =
        number.toDoubleOrNull()?.let { DecimalFormat("#,###.##").format(it) } ?: number
