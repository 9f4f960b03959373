package app.config

import app.model.BlogPost
import com.google.gson.reflect.TypeToken

/* Captures the generic type of BlogPost for Gson deserialization. */
internal class BlogPostTypeToken : TypeToken<BlogPost>()
