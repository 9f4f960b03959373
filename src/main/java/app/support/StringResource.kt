/*
 * Defers text lookup until a Context exists by holding either a literal string or a resource id
 * with optional format arguments. Each secondary constructor fills one of these shapes.
 */
package app.support

import android.content.Context

class StringResource(
    private val literal: String?,
    private val resId: Int,
    private val args: List<Any?>?
) {
    constructor(res: Int) : this(literal = null, resId = res, args = null)

    constructor(resId: Int, stringVar: String) : this(
        literal = null,
        resId = resId,
        args = arrayListOf(stringVar)
    )

    constructor(resId: Int, args: List<Any?>) : this(literal = null, resId = resId, args = args)

    constructor(string: String) : this(literal = string, resId = 0, args = null)

    constructor(resId: Int, resourceStringId: Int) : this(
        literal = null,
        resId = resId,
        args = arrayListOf(resourceStringId)
    )

    /**
     * Returns empty text without a context. Otherwise a literal wins, and failing that, args are
     * spread into getString as format arguments.
     */
    fun resolve(context: Context?): String {
        if (context == null) return ""
        if (literal != null) return literal
        return if (args != null) {
            context.getString(resId, *args.toTypedArray())
        } else {
            context.getString(resId)
        }
    }
}
