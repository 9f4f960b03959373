package app.imagekey

import android.net.Uri
import app.request.RequestContext
import app.util.ConfigUtils

class UriKeyer : Keyer {

    /**
     * The cast throws ClassCastException for anything but a Uri, so only Uri data may reach this
     * keyer.
     */
    override fun key(data: Any, requestContext: RequestContext): String = buildKey(data as Uri, requestContext)

    internal fun buildKey(uri: Uri, requestContext: RequestContext): String{
        return when (uri.scheme) {
            // For android.resource URIs, append a value derived from the current configuration.
            "android.resource" -> "$uri-${ConfigUtils.configurationKey(requestContext.context.resources.configuration)}"

            // Everything else is keyed by the URI string alone.
            else -> uri.toString()
        }
    }

}
