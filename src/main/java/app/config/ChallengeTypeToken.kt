package app.config

import app.model.Challenge
import jc.a_2

/* Captures the generic type of Challenge for Gson deserialization. */
internal class ChallengeTypeToken : a_2<Challenge>()
