/*
 * Holds a user's search filter: gender, an age range, nested Search options, region ids and
 * additional-country ids, each id list paired with a list of display names. It can build a filter
 * from JSON, parse preference strings and sets into it, and write a compact JSON string back out.
 * createFilter and the default getter each return a new, fully populated instance. The parse
 * methods rebuild each id list together with its name list, so the two stay index-aligned. Names
 * come from resource name arrays whose positions match the matching id arrays, and country ids are
 * stored 100 above their resource ids.
 */
package pl.fenrira.core.models

import android.content.Context
import app.filter.MultiSelectPreferenceDialog
import app.resources.ArrayRes
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject

data class Filter(
    @JvmField
    @Expose
    var gender: String? = null,
    @JvmField
    @Expose
    var ageStart: Int = 0,
    @JvmField
    @Expose
    var ageEnd: Int = 0,
    @JvmField
    @Expose
    var search: Search? = null,
    @JvmField
    var regions: MutableList<Int> = mutableListOf(),
    @JvmField
    var regionsNames: MutableList<String> = mutableListOf(),
    @JvmField
    var addCountries: MutableList<Int> = mutableListOf(),
    @JvmField
    var addCountriesNames: MutableList<String> = mutableListOf(),
    var syncLast: Long = 0,
    @Expose
    @SerializedName("subtype")
    var subType: Int = 0
) {
    companion object {
        const val AGE_START_DEFAULT = 19
        const val AGE_END_DEFAULT = 28
        const val GENDER_DEFAULT = "male"
        const val MIEJSCOWOSC_ID_DEFAULT = 0
        const val WOJEWODZTWO_ID_DEFAULT = 0
        const val KRAJ_ID_DEFAULT = 1
        const val ODLEGLOSC_DEFAULT = 0
        const val LOCATION_NAME_DEFAULT = "Polska"
        const val LOCATION_TYPE_DEFAULT = "country"
        const val REGIONS_DEFAULT = 0

        @JvmStatic
        fun createFilter(filterJSON: JSONObject?): Filter {
            val filtr = Filter()
            filtr.search = Search()
            if (filterJSON == null) {
                return default
            }
            try {
                filtr.ageStart = if (filterJSON.has("ageStart") && filterJSON.getString("ageStart") != null)
                    filterJSON.getString("ageStart")!!.toInt() else AGE_START_DEFAULT
                filtr.ageEnd = if (filterJSON.has("ageEnd") && filterJSON.getString("ageEnd") != null)
                    filterJSON.getString("ageEnd")!!.toInt() else AGE_END_DEFAULT
                filtr.gender = if (filterJSON.has("gender") && filterJSON.getString("gender") != null)
                    filterJSON.getString("gender") else GENDER_DEFAULT

                // Without a "search" object, search stays a fresh Search(). The distance field is
                // never read from JSON here.
                if (filterJSON.has("search")) {
                    val options = filterJSON.getJSONObject("search")
                    filtr.search!!.gender = if (options.has("gender") && options.getString("gender") != null)
                        options.getString("gender") else GENDER_DEFAULT
                    filtr.search!!.ageStart = if (options.has("ageStart") && options.getString("ageStart") != null)
                        options.getString("ageStart")!!.toInt() else AGE_START_DEFAULT
                    filtr.search!!.ageEnd = if (options.has("ageEnd") && options.getString("ageEnd") != null)
                        options.getString("ageEnd")!!.toInt() else AGE_END_DEFAULT
                    filtr.search!!.placeId = if (options.has("miejscowoscId") && options.getString("miejscowoscId") != null)
                        options.getString("miejscowoscId")!!.toInt() else MIEJSCOWOSC_ID_DEFAULT
                    filtr.search!!.provinceId = if (options.has("wojewodztwoId") && options.getString("wojewodztwoId") != null)
                        options.getString("wojewodztwoId")!!.toInt() else WOJEWODZTWO_ID_DEFAULT
                    filtr.search!!.countryId = if (options.has("krajId") && options.getString("krajId") != null)
                        options.getString("krajId")!!.toInt() else KRAJ_ID_DEFAULT

                    filtr.search!!.locationName = if (options.has("locationName") && options.getString("locationName") != null)
                        options.getString("locationName") else LOCATION_NAME_DEFAULT
                }

                // addCountries gets no default entry, so a missing key leaves it empty.
                filtr.addCountries = mutableListOf()
                if (filterJSON.has("addCountries") && filterJSON.getJSONArray("addCountries") != null) {
                    val len = filterJSON.getJSONArray("addCountries").length()
                    for (i in 0..(len - 1)) {
                        filtr.addCountries.add(filterJSON.getJSONArray("addCountries").getInt(i))
                    }
                }

                filtr.regions = mutableListOf()
                // A missing "regions" key gives the list [0] (REGIONS_DEFAULT), matching the
                // default filter.
                if (filterJSON.has("regions") && filterJSON.getJSONArray("regions") != null) {
                    val len = filterJSON.getJSONArray("regions").length()
                    for (i in 0..(len - 1)) {
                        filtr.regions.add(filterJSON.getJSONArray("regions").getInt(i))
                    }
                } else {
                    filtr.regions.add(REGIONS_DEFAULT)
                }

                // optInt gives 0 when the key is missing or unparsable, so this line cannot throw.
                filtr.subType = filterJSON.optInt("subtype", 0)
            } catch (e: JSONException) {
                Logger2.logv("Filter.createFilter JSONException with message: %s", e.message)
                return default
            }
            return filtr
        }

        @JvmStatic
        val default: Filter
            get() {
                val filtr = Filter()
                filtr.gender = GENDER_DEFAULT
                filtr.ageStart = AGE_START_DEFAULT
                filtr.ageEnd = AGE_END_DEFAULT
                filtr.regions = mutableListOf()
                filtr.regions.add(REGIONS_DEFAULT)

                filtr.search = Search()
                filtr.search!!.gender = GENDER_DEFAULT
                filtr.search!!.ageStart = AGE_START_DEFAULT
                filtr.search!!.ageEnd = AGE_END_DEFAULT
                filtr.search!!.placeId = MIEJSCOWOSC_ID_DEFAULT
                filtr.search!!.provinceId = WOJEWODZTWO_ID_DEFAULT
                filtr.search!!.countryId = KRAJ_ID_DEFAULT
                filtr.search!!.locationName = LOCATION_NAME_DEFAULT
                filtr.search!!.distance = ODLEGLOSC_DEFAULT
                return filtr
            }
    }

    fun getRegionsNames(separator: String?): String {
        // A null separator falls back to ", ".
        return regionsNames.joinToString(separator = separator ?: ", ")
    }

    fun getRegionsStr(): String {
        // For example, regions [3, 105] gives "3,105", which toJsonString places inside a JSON
        // array.
        return regions.joinToString(separator = ",")
    }

    /**
     * Expects "start;end": "20;35" sets ages 20 and 35. Empty input, or any split into other than
     * two parts, leaves both ages unchanged. A non-numeric part throws NumberFormatException.
     */
    fun parseAgeString(filterAge: String) {
        val len = filterAge.length
        if (len > 0) {
            val filterAges = filterAge.split(";")
            if (filterAges.size == 2) {
                this.ageStart = filterAges[0].toInt()
                this.ageEnd = filterAges[1].toInt()
            }
        }
    }

    /**
     * Both lists are cleared first, so an empty string leaves both empty. Incoming ids are already
     * shifted by 100: "105" is matched against resource id "5", takes the name at that index, and
     * is stored as 105. Ids with no match are dropped.
     */
    fun parseCountryString(countries: String, context: Context) {
        addCountries.clear()
        addCountriesNames.clear()

        val len = countries.length
        if (len > 0) {
            val countriesNames = context.resources.getStringArray(ArrayRes.listCountries)
            val countriesIds = context.resources.getStringArray(ArrayRes.listCountriesValues)
            val countriesIdsArray = countries.split(MultiSelectPreferenceDialog.SEPARATOR)
            for (countryIdStr in countriesIdsArray) {
                if (countryIdStr.trim().isNotEmpty()) {
                    // The index found in the ids array is used to read the names array, so the two
                    // resource arrays must be parallel.
                    if (countriesIds.toList().contains((countryIdStr.toInt() - 100).toString())) {
                        addCountries.add(countryIdStr.toInt())
                        val addCountryName =
                            countriesNames[countriesIds.toList().indexOf((countryIdStr.toInt() - 100).toString())]
                        addCountriesNames.add(addCountryName)
                    }
                }
            }
        }
    }

    /**
     * A null context returns before clearing, so the current lists are kept.
     */
    fun parseRegionList(regionsArray: List<String>, context: Context?) {
        if (context == null)
            return

        val regionsNamesArr = context.resources.getStringArray(ArrayRes.listRegions)
        val regionsIdsArr = context.resources.getStringArray(ArrayRes.listRegionsValues)
        val countriesNames = context.resources.getStringArray(ArrayRes.listCountries)
        val countriesIds = context.resources.getStringArray(ArrayRes.listCountriesValues)
        regions.clear()
        regionsNames.clear()
        for (region in regionsArray) {
            if (region.trim().isNotEmpty()) {
                // Region names are checked before country names, so a name found in both arrays
                // resolves as a region. A name found in neither is skipped.
                if (regionsNamesArr.toList().contains(region)) {
                    val regionId = regionsIdsArr[regionsNamesArr.toList().indexOf(region)]
                    regions.add(regionId.toInt())
                    regionsNames.add(region)
                } else if (countriesNames.toList().contains(region)) {
                    // country ids are stored shifted by 100 to tell them apart from region ids
                    val countryId = countriesIds[countriesNames.toList().indexOf(region)]
                    // For example, a country whose resource id is "5" is stored as 105, the form
                    // that parseRegionsHash and parseCountryString expect.
                    regions.add(100 + countryId.toInt())
                    regionsNames.add(region)
                }
            }
        }
    }

    /**
     * Entries are ids as strings. An entry is first matched as a region id; otherwise it is
     * treated as a country id shifted by 100. An entry that is not a region id and is not numeric
     * throws at toInt. List order follows the set's iteration order.
     */
    fun parseRegionsHash(regionsHash: Set<String>, context: Context) {
        regionsNames.clear()
        regions.clear()

        val len = regionsHash.size
        if (len > 0) {
            val regionsNamesArray = context.resources.getStringArray(ArrayRes.listRegions)
            val regionsIdsArray = context.resources.getStringArray(ArrayRes.listRegionsValues)
            val countriesNamesArray = context.resources.getStringArray(ArrayRes.listCountries)
            val countriesIdsArray = context.resources.getStringArray(ArrayRes.listCountriesValues)
            var regionName: String
            for (regionId in regionsHash) {
                if (regionsIdsArray.toList().contains(regionId)) {
                    regions.add(regionId.toInt())
                    regionName = regionsNamesArray[regionsIdsArray.toList().indexOf(regionId)]
                    regionsNames.add(regionName)
                } else if (countriesIdsArray.toList().contains((regionId.toInt() - 100).toString())) {
                    regions.add(regionId.toInt())
                    regionName = countriesNamesArray[countriesIdsArray.toList()
                            .indexOf((regionId.toInt() - 100).toString())]
                    regionsNames.add(regionName)
                }
            }
        }
    }

    /**
     * Built by string concatenation. Ages are written as quoted strings, which createFilter reads
     * back with getString and toInt. A null gender comes out as the text null in quotes. search,
     * addCountries and subType are not written.
     */
    fun toJsonString(): String {
        return "{\"gender\":\"${this.gender}\"," +
                "\"regions\":[${getRegionsStr()}]," +
                "\"ageStart\":\"${this.ageStart}\"," +
                "\"ageEnd\":\"${this.ageEnd}\"" +
                "}"
    }
}
