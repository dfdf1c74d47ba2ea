package com.chat.candychat

/**
 * A chat message: type is 0 for a message the user typed, 1 for a reply.
 */
data class MessageModel(val type: Int, val message: String)
