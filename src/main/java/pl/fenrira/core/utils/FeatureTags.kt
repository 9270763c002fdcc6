/*
 * Turns profile features into display text, icons, labels and ordering weights. describe picks a
 * text for each Feature subtype, and buildClickableText splits that text on the splitter and puts
 * one span on each segment. FeatureDisplay is a single shared instance that looks up string
 * resources and weights by the feature's untagged name, while icons are looked up by the raw,
 * possibly tagged, name in tagIcons. tag and untag add or remove a "tagged:<tag>:" prefix on
 * Single and Multi names, so "tagged:m:gender" gets its own icon but the same label and weight as
 * "gender".
 */
package pl.fenrira.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ClickableSpan
import androidx.core.content.ContextCompat
import app.resources.DrawableRes
import app.resources.StringRes
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureItem
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.ui.interfaces.FeatureJoiner
import pl.fenrira.core.ui.interfaces.IdentityFeatureFilter
import pl.fenrira.core.ui.interfaces.ItemDescriptor

object FeatureTags {
    /**
     * Maps base and tagged feature names to drawables. It is filled in the object's init block,
     * and mapOf keeps insertion order, which sets the order of missingFeatures results.
     */
    private val tagIcons: Map<String, Int>
    val defaultIcons: FeatureJoiner = IdentityFeatureFilter
    /**
     * Branches are checked in order, so the first match wins: 0..99 gives age_unspecified, 0..40
     * gives age_max(40), 25..99 gives age_min(25), 30..30 gives "30", and 25..40 gives
     * age_between(25, 40).
     */
    private fun formatAgeRange(rag: Feature.Range, context: Context): String {
        val labelBuilder = StringBuilder()
        if (rag.from <= 0 && rag.to >= 99) {
            labelBuilder.append(context.getString(StringRes.age_unspecified))
        } else if (rag.from == 0) {
            labelBuilder.append(context.getString(StringRes.age_max, rag.to))
        } else if (rag.to >= 99 && rag.to > rag.from) {
            labelBuilder.append(context.getString(StringRes.age_min, rag.from))
        } else if (rag.from == rag.to && rag.from > 0) {
            labelBuilder.append(rag.from.toString())
        } else {
            labelBuilder.append(context.getString(StringRes.age_between, rag.from, rag.to))
        }
        return labelBuilder.toString()
    }

    /**
     * Returns the name for Condition items and the label for the others, taking the first that is
     * not null. Returns null if every item yields null or the list is empty.
     */
    private fun firstLabel(multi: Feature.Multi): String? {
        return multi.items.firstNotNullOfOrNull { if (it is FeatureItem.Condition) it.name else it.label }
    }

    fun Feature.buildClickableText(
        context: Context,
        splitter: String = ", ",
        builderAction: (SpannableStringBuilder, Feature, String) -> ClickableSpan
    ): CharSequence {
        // The text comes from describe, so spans line up with exactly the segments that describe
        // joined with the same splitter.
        val text = describe(context, splitter)
        val result = SpannableStringBuilder()
        result.append(text)
        // Each segment gets its own span from builderAction. Text without the splitter is treated
        // as one segment.
        var searchFrom = 0
        for (item in if (result.contains(splitter)) result.split(splitter) else listOf(result.toString())) {
            val listener = builderAction(result, this, item)
            // Searching from the end of the previous match lets repeated segments map to
            // successive occurrences. For "a, b, a" the spans start at 0, 3 and 6 instead of twice
            // at 0.
            val index = result.indexOf(item, searchFrom)
            searchFrom = index + item.length
            result.setSpan(listener, index, index + item.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // Returns an immutable copy, so callers cannot add or remove spans afterwards.
        return SpannedString(result)
    }

    /**
     * Merged features are first joined through FeatureJoiner and then described recursively. A
     * subtype that matches no branch, or a null label or details, gives an empty string rather
     * than null.
     */
    fun Feature.describe(context: Context, splitter: String = ", "): CharSequence {
        val labelBuilder = StringBuilder()
        var description: CharSequence? = null
        if (this is Feature.Merged) {
            description = FeatureJoiner.join(this).describe(context, splitter)
        } else if (this is Feature.Single) {
            // details wins over label when both are present.
            description = this.details ?: this.label
        } else if (this is Feature.Condition) {
            description = this.label
        } else if (this is Feature.Text) {
            description = this.text
        } else if (this is Feature.Number) {
            description = this.value.toString()
        } else if (this is Feature.Range) {
            // Matching is case-insensitive and by substring, so any name containing "age" uses the
            // age wording. Other ranges read like "150 - 190".
            if (this.name.contains("age", true)) {
                description = formatAgeRange(this, context)
            } else {
                description = "${this.from} - ${this.to}"
            }
        } else if (this is Feature.Multi) {
            // Only a name equal to "schools" shows a single entry. Other Multi features join every
            // non-null label of adjusted.
            if (this.name == "schools")
                description = firstLabel(this)
            else
                description = this.adjusted.mapNotNull { it.label }.joinToString(splitter)
        }
        description?.let { labelBuilder.append(it) }
        return labelBuilder.toString()
    }

    /**
     * Created only through obtain. It keeps the application context, so the shared instance does
     * not hold on to the context it was given.
     */
    class FeatureDisplay private constructor(context: Context) : ItemDescriptor {
        private val nameResIds: Map<String, Int>
        private val weights: Map<String, Int>
        private val hintResIds: Map<String, Int>
        private val appContext: Context = context.applicationContext
        /**
         * Both methods cast to Feature, so passing any other type or null throws
         * ClassCastException.
         */
        override fun getIcon(item: Any?): Drawable = iconFor(item as Feature)
        override fun getLabel(item: Any?): String? = labelFor(item as Feature)
        override fun getTitle(item: Feature): String? {
            // Only "height" has a hint, so every other feature gets null.
            val res = hintResIds[item.untag().name]
            return if (res != null && res != 0) appContext.getString(res) else null
        }

        override fun getIconResId(item: Feature): Int {
            // Looks up the table weight for the untagged name and falls back to the feature's own
            // weight. For example, "tagged:f:gender" becomes "gender", which gives 101.
            return weights[item.untag().name] ?: item.weight
        }

        fun iconFor(item: Feature): Drawable {
            // Uses the raw name, not untag, so tagged keys such as "tagged:m:gender" find their
            // own drawable. Names that are not in tagIcons get an empty ShapeDrawable.
            val tagId = tagIcons[item.name] ?: 0
            return if (tagId != 0) ContextCompat.getDrawable(appContext, tagId)!! else ShapeDrawable()
        }

        fun labelFor(item: Feature): String {
            val tagId = nameResIds[item.untag().name] ?: 0
            // The fallback is the original, possibly tagged, name, not the stripped one.
            return if (tagId != 0) appContext.getResources().getString(tagId) else item.name
        }

        companion object {
            private var instance: FeatureDisplay? = null
            fun obtain(context: Context): FeatureDisplay {
                // The first caller's context builds the instance. Contexts passed on later calls
                // are ignored.
                return instance ?: FeatureDisplay(context).also { instance = it }
            }
        }

        init {
            nameResIds = mapOf(
                "age" to StringRes.feature_name_age, "distance" to StringRes.feature_name_region,
                "alcohol" to StringRes.feature_name_alcohol, "children" to StringRes.feature_name_kids,
                "cigarettes" to StringRes.feature_name_smoking, "entertainment" to StringRes.feature_name_entertainment,
                "car" to StringRes.feature_name_cars, "education" to StringRes.feature_name_education,
                "school" to StringRes.feature_name_school, "schools" to StringRes.feature_name_school,
                "food" to StringRes.feature_name_food, "marriage" to StringRes.feature_name_marriage,
                "profession" to StringRes.feature_name_profession, "personality" to StringRes.feature_name_personality,
                "pets" to StringRes.feature_name_pets, "sport" to StringRes.feature_name_sport,
                "height" to StringRes.feature_name_height, "growth" to StringRes.feature_name_height,
                "relationship" to StringRes.feature_name_relationship, "live_with" to StringRes.feature_name_living,
                "music" to StringRes.feature_name_music, "languages" to StringRes.feature_name_language,
                "silhouette" to StringRes.feature_name_bodytype, "gender" to StringRes.feature_name_gender,
                "first_date" to StringRes.feature_name_first_date, "income" to StringRes.feature_name_income,
                "in_relationship" to StringRes.feature_name_in_relationship
            )
            // Keys are base names only, because getIconResId strips tags before the lookup.
            weights = mapOf(
                "distance" to 99, "school" to 98, "schools" to 98, "education" to 97, "languages" to 96,
                "profession" to 95, "relationship" to 94, "marriage" to 93, "children" to 92, "height" to 91,
                "silhouette" to 90, "pets" to 89, "live_with" to 88, "car" to 87, "cigarettes" to 86,
                "alcohol" to 85, "personality" to 84, "food" to 83, "entertainment" to 82, "music" to 81,
                "sport" to 80, "gender" to 101, "age" to 100, "first_date" to 2, "income" to 1,
                "in_relationship" to 1
            )
            hintResIds = mapOf("height" to StringRes.feature_height_hint)
        }
    }

    // Blank placeholders for at most i known features that the list does not contain yet.
    fun FeatureList.missingFeatures(i: Int): List<Feature.Blank> {
        // Walks tagIcons in insertion order and keeps each key that no list item has as its key,
        // so tagged keys can also come back as placeholders.
        val missing = mutableMapOf<String, Int>()
        tagIcons.entries.forEach {
            if (!items.any { item -> item.key == it.key }) {
                missing[it.key] = it.value
            }
        }
        // take returns an empty list for 0 and throws IllegalArgumentException for a negative i.
        return missing.keys.take(i).map { Feature.Blank(it) }
    }
    /**
     * Only Single and Multi carry a stripped name. Every other subtype is returned unchanged.
     */
    fun Feature.untag(): Feature {
        return when (this) {
            is Feature.Single -> {
                copy(
                    name = name.stripTag()
                )
            }

            is Feature.Multi -> {
                copy(
                    name = name.stripTag()
                )
            }

            else -> this
        }

    }

    /**
     * For example, "gender".tag("m") gives "tagged:m:gender". Tagging an already tagged name nests
     * the prefix, but stripTag still recovers the base name because it cuts after the last colon.
     */
    fun Feature.tag(tag: String): Feature {
        return when (this) {
            is Feature.Single -> {
                copy(
                    name = name.encodeTag(tag)
                )
            }

            is Feature.Multi -> {
                copy(
                    name = name.encodeTag(tag)
                )
            }
            else -> this
        }

    }

    // Tagged names have the form "tagged:<tag>:<name>".
    private fun String.encodeTag(tag: String): String {
        return "tagged:${tag}:${this}"
    }

    private fun String.stripTag(): String {
        // Any name containing "tagged" anywhere is cut after its last colon. With no colon,
        // lastIndexOf returns -1 and the whole string is kept.
        if (contains("tagged"))
            return this.substring(lastIndexOf(':') + 1)
        else
            return this
    }

    /**
     * tagIcons has no initializer, so this block is its only assignment. It runs when the object
     * is first accessed, before any member can read the map.
     */
    init {
        tagIcons = mapOf(
            "age" to DrawableRes.ic_tag_age, "distance" to DrawableRes.ic_tag_area,
            "alcohol" to DrawableRes.ic_tag_alcohol, "children" to DrawableRes.ic_tag_kids,
            "cigarettes" to DrawableRes.ic_tag_cigarette,
            "entertainment" to DrawableRes.ic_tag_interest, "car" to DrawableRes.ic_tag_car,
            "education" to DrawableRes.ic_tag_education, "school" to DrawableRes.ic_tag_school,
            "schools" to DrawableRes.ic_tag_school, "food" to DrawableRes.ic_tag_food,
            "marriage" to DrawableRes.ic_tag_wedding,
            "profession" to DrawableRes.ic_tag_work, "personality" to DrawableRes.ic_tag_character,
            "pets" to DrawableRes.ic_tag_pets, "sport" to DrawableRes.ic_tag_sport,
            "height" to DrawableRes.ic_tag_hight,
            "growth" to DrawableRes.ic_tag_hight, "relationship" to DrawableRes.ic_tag_status,
            "in_relationship" to DrawableRes.ic_tag_status,
            "live_with" to DrawableRes.ic_tag_home, "music" to DrawableRes.ic_tag_music,
            "income" to DrawableRes.ic_tag_income,
            "first_date" to DrawableRes.ic_tag_first_dating,
            "languages" to DrawableRes.ic_tag_language,
            "gender" to DrawableRes.ic_tag_gender, "silhouette" to DrawableRes.ic_tag_waist_woman,
            "tagged:m:gender" to DrawableRes.ic_tag_man,
            "tagged:f:gender" to DrawableRes.ic_tag_woman,
            "tagged:all:gender" to DrawableRes.ic_tag_gender,
            "tagged:m:silhouette" to DrawableRes.ic_tag_waist_man,
            "tagged:f:silhouette" to DrawableRes.ic_tag_waist_woman,
            "tagged:all:silhouette" to DrawableRes.ic_tag_waist_woman
        )
    }
}
