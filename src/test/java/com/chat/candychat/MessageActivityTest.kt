package com.chat.candychat

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageActivityTest {

    private fun start(name: String) = Robolectric.buildActivity(MessageActivity::class.java,
        Intent().putExtra("name", name)).setup().get()

    @Test
    fun headerShowsTheNameOrAPlaceholder() {
        val chat = start("Lina")
        assertEquals("Lina", chat.name.text.toString())
        assertEquals("Lina is typing", chat.userTyping.text.toString())

        val unnamed = start("")
        assertEquals("Not Available!", unnamed.name.text.toString())
        assertEquals("Typing", unnamed.userTyping.text.toString())
    }
}
