/*
 * Describes a promotional offer with display labels, an end time, colours as ints and optional
 * banner HTML.
 */
package app.offer

data class Offer(
    val key: String,
    val label: String,
    val endTime: Long,
    val labels: Map<String, String?>?,
    val colors: Colors,
    val bannerHtml: String?
) {
    data class Colors(val background: Int, val backgroundText: Int, val text: Int)
}
