package prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The app's key-value preferences, in one SharedPreferences file. init runs at app start, before
 * any other call. Lists and arrays are stored as JSON.
 */
object AppPreferences {
    private lateinit var preferences: SharedPreferences
    private val gson = Gson()

    fun init(context: Context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    }

    fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)

    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun getString(key: String, default: String?): String? = preferences.getString(key, default)

    fun getStringList(key: String, default: ArrayList<String>): ArrayList<String> =
        getArray(key, default.toTypedArray()).toCollection(ArrayList())

    /** The stored JSON read as an array of the default's own element type. */
    fun <T> getArray(key: String, default: Array<T>): Array<T> =
        preferences.getString(key, null)?.let { gson.fromJson(it, default.javaClass) } ?: default

    /** Ints, booleans and strings are stored as they are; anything else as its JSON. */
    fun put(key: String, value: Any) {
        val editor = preferences.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            else -> editor.putString(key, gson.toJson(value))
        }
        editor.apply()
    }
}
