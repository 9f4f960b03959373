/*
 * Wraps Firebase Remote Config in one shared instance whose typed getters return the fetched value
 * or fall back to a local defaults map. init must run first: it gets the Firebase client,
 * registers the defaults and starts a fetch, and a successful fetch activates the new values. Each
 * getter reads the client inside try with a non-null assertion, so before init, or without
 * Firebase, the exception leads to the matching default. JSON keys are parsed with Gson into
 * BlogPost or Challenge, and the default replaces them when their enabled flag is false.
 */
package app.config

import app.model.BlogPost
import challenges.Challenge
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson

class RemoteConfig private constructor() {

    private var remoteConfig: FirebaseRemoteConfig? = null

    companion object {
        val instance = RemoteConfig()

        /**
         * Activation happens only when the fetch task has completed and succeeded; a failed fetch
         * activates nothing.
         */
        private val onConfigFetched: RemoteConfig.(Task<Void>)->Unit =  { task ->
            if (task.isComplete) {
                if (task.isSuccessful) {
                    remoteConfig?.activate()
                }
            }
        }
    }

    fun init(){
         // When Firebase cannot supply an instance, init stops here and remoteConfig stays null,
         // so every getter serves defaults.
         try { remoteConfig = FirebaseRemoteConfig.getInstance() } catch (e: Throwable) { return }
        remoteConfig?.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .build())
        applyDefaults()
        fetchConfig()
    }

    fun fetchConfig(){
        // A minimum fetch interval of 0 seconds lets each call go to the backend instead of
        // reusing cached values.
        remoteConfig?.fetch(0)?.addOnCompleteListener { onConfigFetched.invoke(this,it) }
    }
    val blogPost: BlogPost  get() = try {
        val str = remoteConfig!!.getValue("android_blog_post").asString()
        val type = BlogPostTypeToken().type
        val t: BlogPost = Gson().fromJson(str, type)
        // A parsed post whose enabled is false, like the default BlogPost(false, ...), is swapped
        // for the default; malformed JSON reaches the catch.
        t.takeIf { it.enabled } ?: getDefault("android_blog_post") as BlogPost
    } catch (t: Throwable) {
        getDefault("android_blog_post") as BlogPost
    }

    val useSilencePlayer: Boolean  get() = getBoolean("useSilencePlayer")


    val smallestDisplacementThreshold: Double  get() = getDouble("smallest_displacement_threshold")

    val paywallVariant: Int get() = getLong("paywall_variant").toInt()

    val horizontalAccuracyThreshold: Long get() = getLong("horizontal_accuracy_threshold")

    val kalmanFilterQValue: Double get() = getDouble("kalman_filter_q_value")

    val useKalmanFilter: Boolean get() = getBoolean("use_kalman_filter")

    val locationRequestUpdateMs: Long get() = getLong("location_request_update_ms")

    val paceTotalTimeMsThreshold: Long get() = getLong("pace_total_time_ms_threshold")

    val stepsTotalTimeMsThreshold: Long get() = getLong("steps_total_time_ms_threshold")

    internal val challenge: Challenge get() = loadChallenge()

    /**
     * Runs on every read of challenge, so the value is parsed again each time with a new Gson.
     */
    internal fun loadChallenge() : Challenge {
        return try{
            val str = remoteConfig!!.getValue("challenge").asString()
            val type = ChallengeTypeToken().type
            val t: Challenge = Gson().fromJson(str, type)
            t.takeIf { it.enabled } ?: getDefault("challenge") as Challenge
        } catch (t: Throwable) { getDefault("challenge") as Challenge }
    }
    private fun applyDefaults(){
        remoteConfig?.setDefaultsAsync(defaults) }

    private fun getBoolean(key: String): Boolean  = try { remoteConfig!!.getValue(key).asBoolean() } catch (t: Throwable) { getDefault(key) as Boolean }
    // Defaults may be stored as Int or Float, so they are converted rather than cast.
    private fun getLong(key: String): Long = try { remoteConfig!!.getValue(key).asLong() } catch (t: Throwable) { (getDefault(key) as Number).toLong() }
    private fun getDouble(key: String): Double = try { remoteConfig!!.getValue(key).asDouble() } catch (t: Throwable) { (getDefault(key) as Number).toDouble() }
    /**
     * Throws when the key has no entry, so every key a getter reads needs one in defaults.
     */
    private fun getDefault(key: String): Any = defaults[key]!!
    /**
     * Built on first use, by applyDefaults or by a getter's fallback.
     */
    private val defaults: Map<String, Any?> by lazy(
        fun(): Map<String, Any?> {
            return mapOf(
                "horizontal_accuracy_threshold" to 48,
                "kalman_filter_q_value" to 3.0f,
                "use_kalman_filter" to true,
                "location_request_update_ms" to 5000,
                "smallest_displacement_threshold" to 0.0,
                "pace_total_time_ms_threshold" to 10000,
                "steps_total_time_ms_threshold" to 10000,
                "paywall_variant" to 1,
                "challenge" to Challenge(false, "", "", -1, -1, ""),
                "useSilencePlayer" to true,
                "android_blog_post" to BlogPost(false, "","","")
            )
        }
    )
}
