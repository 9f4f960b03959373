package app.config

import challenges.Challenge
import com.google.gson.reflect.TypeToken

/* Captures the generic type of Challenge for Gson deserialization. */
internal class ChallengeTypeToken : TypeToken<Challenge>()
