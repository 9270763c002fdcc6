package cypher

/** Turns a stored secret into its saved form (build) and back (normalize). */
interface CypherBuilder {
    fun build(value: String): String
    fun normalize(value: String): String
}

/** Saves secrets as they are. */
object IdentityCypherBuilder : CypherBuilder {
    override fun build(value: String): String = value
    override fun normalize(value: String): String = value
}
