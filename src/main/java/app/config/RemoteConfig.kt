package app.config

import app.model.BlogPost
import app.model.Challenge
import com.google.gson.Gson
import u8.j_2
import xb.i_2
import xb.n_2

class RemoteConfig private constructor() {

    private var remoteConfig: i_2? = null

    companion object {
        val instance = RemoteConfig()

        private val onConfigFetched: RemoteConfig.(j_2<Void>)->Unit =  { task ->
            if (task.l()) {
                if (task.m()) {
                    remoteConfig?.f()
                }
            }
        }
    }

    fun init(){
         // If the instance cannot be obtained, init stops and every getter falls back to its
         // default.
         try { remoteConfig = i_2.h() } catch (e: Throwable) { return }
        remoteConfig?.r(
            n_2.b_2()
                .c())
        applyDefaults()
        fetchConfig()
    }

    fun fetchConfig(){
        remoteConfig?.g(0)?.c { onConfigFetched.invoke(this,it) }
    }
    val blogPost: BlogPost  get() = try {
        // Any failure, including remoteConfig still being null before init, is caught and yields
        // the default.
        val str = remoteConfig!!.k("android_blog_post").c()
        val type = BlogPostTypeToken().d()
        val t: BlogPost = Gson().fromJson(str, type)
        // A post whose enabled flag is false is replaced by the default, so a disabled post is
        // never returned.
        t.takeIf { it.enabled } ?: getDefault("android_blog_post") as BlogPost
    } catch (t: Throwable) {
        getDefault("android_blog_post") as BlogPost
    }

    val useSilencePlayer: Boolean  get() = getBoolean("useSilencePlayer")


    val smallestDisplacementThreshold: Double  get() = getDouble("smallest_displacement_threshold")

    /**
     * toInt() keeps only the low 32 bits, so values outside Int range wrap.
     */
    val paywallVariant: Int get() = getLong("paywall_variant").toInt()

    val horizontalAccuracyThreshold: Long get() = getLong("horizontal_accuracy_threshold")

    val kalmanFilterQValue: Double get() = getDouble("kalman_filter_q_value")

    val useKalmanFilter: Boolean get() = getBoolean("use_kalman_filter")

    val locationRequestUpdateMs: Long get() = getLong("location_request_update_ms")

    val paceTotalTimeMsThreshold: Long get() = getLong("pace_total_time_ms_threshold")

    val stepsTotalTimeMsThreshold: Long get() = getLong("steps_total_time_ms_threshold")

    internal val challenge: Challenge get() = loadChallenge()

    internal fun loadChallenge() : Challenge {
        return try{
            val str = remoteConfig!!.k("challenge").c()
            val type = ChallengeTypeToken().d()
            val t: Challenge = Gson().fromJson(str, type)
            // A disabled challenge is swapped for the default, just as a failed parse is.
            t.takeIf { it.enabled } ?: getDefault("challenge") as Challenge
        } catch (t: Throwable) { getDefault("challenge") as Challenge }
    }
    private fun applyDefaults(){
        remoteConfig?.t(defaults) }

    private fun getBoolean(key: String): Boolean  = try { remoteConfig!!.k(key).d() } catch (t: Throwable) { getDefault(key) as Boolean }
    // Defaults may be stored as Int or Float, so they are converted rather than cast.
    private fun getLong(key: String): Long = try { remoteConfig!!.k(key).a() } catch (t: Throwable) { (getDefault(key) as Number).toLong() }
    /**
     * kalman_filter_q_value defaults to the Float 3.0f, which is widened to 3.0 here.
     */
    private fun getDouble(key: String): Double = try { remoteConfig!!.k(key).b() } catch (t: Throwable) { (getDefault(key) as Number).toDouble() }
    /**
     * Throws for any key missing from defaults, so every getter's key must appear in that map.
     */
    private fun getDefault(key: String): Any = defaults[key]!!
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
