package app.model

/** The blog post that remote config may announce (key android_blog_post, as JSON). */
data class BlogPost(val enabled: Boolean, val title: String, val url: String, val imageUrl: String)
