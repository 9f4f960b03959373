package app.config

import app.model.BlogPost
import jc.a_2

/* Captures the generic type of BlogPost for Gson deserialization. */
internal class BlogPostTypeToken : a_2<BlogPost>()
