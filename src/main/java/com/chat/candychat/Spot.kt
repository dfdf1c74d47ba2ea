package com.chat.candychat

/**
 * A profile card. imgId and flagId are drawable ids; genderStatus is true for a woman.
 */
data class Spot(
    val name: String,
    val city: String,
    val imgId: Int,
    val flagId: Int,
    val message: String,
    val genderStatus: Boolean,
    val onlineStatus: Boolean
)
