/*
 * Compares a candidate series against a base series. NEVER rejects every pair. LARGER_MAX_SIZE
 * rejects a null candidate.
 */
package chart.series.filter

import de.Series

fun interface SeriesPredicate {
    fun matches(base: Series, candidate: Series?): Boolean

    companion object {
        val NEVER = SeriesPredicate { _, _ -> false }
        val LARGER_MAX_SIZE = SeriesPredicate { n, o ->
            if (o == null) return@SeriesPredicate false
            val nEntries = n.entries
            val oEntries = o.entries
            if (nEntries.size > oEntries.size) return@SeriesPredicate true
            val nSize = nEntries.maxOfOrNull { it.size }
            val oSize = oEntries.maxOfOrNull { it.size }
            // Reached only when the base has no more entries than the candidate. With base sizes
            // [3, 5] and candidate sizes [4, 4], 5 > 4 gives true. An empty list on either side
            // gives false.
            if (nSize == null || oSize == null || nSize <= oSize) return@SeriesPredicate false
            return@SeriesPredicate true
        }
    }
}
