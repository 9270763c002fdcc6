/*
 * Describes a phone area code read by Gson from the JSON keys length, area_code and locale. It is
 * keyed by its numeric code and checks that a number has exactly the expected count of digits.
 */
package pl.fenrira.core.models

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.utils.interfaces.KeyedItem

data class AreaCode(val name: String,
        @SerializedName("length") val numberLength: Int,
                    @SerializedName("area_code") val code: Int,
                    @SerializedName("locale") val languageTag: String) : KeyedItem {

    override val key
        get() = code

    /**
     * With numberLength 9, "123456789" passes while "12345678" and "12345678a" fail; an empty
     * string passes the digit check but fails the length check.
     */
    fun isPhoneNumberValid(number: String): Boolean {
        return TextUtils.isDigitsOnly(number) && numberLength == number.length
    }

    companion object {

        /**
         * Because numberLength is Integer.MAX_VALUE, isPhoneNumberValid returns false for every
         * real string, and the key is -1.
         */
        val ABROAD = AreaCode("Abroad", Integer.MAX_VALUE, -1, "")
    }
}
