/*
 * Robolectric tests of MessageActivity's chat screen. Rolls replaces the activity's rand, so each
 * test decides every random draw in order. The main looper is driven by hand with idle() and
 * idleFor(), which lets a test step through the seen, typing and reply delays. connect() fakes the
 * network by type name, and send() types, clicks and idles.
 */
package com.chat.candychat

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.facebook.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.Random

/** Hands out the given rolls in order and fails on any roll more. */
class Rolls(vararg values: Int) : Random() {
    private val rolls = ArrayDeque(values.toList())
    /**
     * bound is ignored, so a roll may fall outside the activity's range. removeFirst throws
     * NoSuchElementException once the queue is empty, and other Random methods still use the real
     * generator.
     */
    override fun nextInt(bound: Int) = rolls.removeFirst()
}

@RunWith(RobolectricTestRunner::class)
class MessageActivityTest {
    /**
     * Work posted to the main looper runs only when a test calls idle() or idleFor(); idleFor also
     * advances the clock for delayed posts.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    private fun open(name: String = "Lina") = Robolectric.buildActivity(MessageActivity::class.java,
        Intent().putExtra("name", name)).setup()

    private fun start(name: String = "Lina") = open(name).get().also { looper.idle() }

    /** The device's part: a connected network of the given type name. */
    private fun connect(chat: MessageActivity, typeName: String) {
        val cm = chat.getSystemService(ConnectivityManager::class.java)
        // The type constant stays TYPE_WIFI on every call and only the name differs, yet the tests
        // expect "WIFI" and "MOBILE" to be accepted and "ETHERNET" to be refused.
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        // The name is set by reflection because newInstance takes no type name, and getTypeName
        // reads this field.
        ReflectionHelpers.setField(info, "mTypeName", typeName)
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info)
    }

    private fun send(chat: MessageActivity, text: String) {
        chat.mBox.setText(text)
        chat.send.performClick()
        looper.idle()
    }

    private fun row(chat: MessageActivity, position: Int) =
        chat.recyclerView.findViewHolderForAdapterPosition(position) as MessagesAdapter.ViewHolder

    @Test
    fun headerShowsTheNameOrAPlaceholder() {
        val chat = start("Lina")
        assertEquals("Lina", chat.name.text.toString())
        assertEquals("Lina is typing", chat.userTyping.text.toString())

        val unnamed = start("")
        assertEquals("Not Available!", unnamed.name.text.toString())
        assertEquals("Typing", unnamed.userTyping.text.toString())
    }

    @Test
    fun sendAddsTheTypedMessageAndShowsALoadedAd() {
        val chat = start()
        connect(chat, "MOBILE")
        // A single roll of 0 is below 3, so no reply sequence starts and nothing more is drawn.
        chat.rand = Rolls(0)
        val ad = chat.mInterstitialAd
        assertTrue(ad.isAdLoaded)

        send(chat, "hello")

        assertEquals(listOf(MessageModel(0, "hello")), chat.messagesList)
        assertEquals("hello", row(chat, 0).text.text.toString())
        // LinearLayout adds TOP when a gravity has no vertical part, so END (0x00800005) reads
        // back as 0x00800035; the mask strips that back to END.
        assertEquals(Gravity.END, row(chat, 0).row.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        assertEquals("", chat.mBox.text.toString())
        assertFalse(ad.isAdLoaded)
        assertNotSame(ad, chat.mInterstitialAd)
    }

    @Test
    fun sendRefusesAnEmptyBoxAndANetworkThatIsNotWifiOrMobile() {
        val chat = start()
        send(chat, "hello")
        assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast())

        connect(chat, "ETHERNET")
        send(chat, "hello")
        assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast())

        connect(chat, "WIFI")
        // With the network accepted, the empty box gets its own toast, and none of the three
        // refused sends added a message.
        send(chat, "")
        assertEquals("Message can't be empty!", ShadowToast.getTextOfLatestToast())
        assertTrue(chat.messagesList.isEmpty())
    }

    @Test
    fun aRollOf4OrMoreIsSeenThenTypedThenAnswered() {
        val chat = start()
        connect(chat, "WIFI")
        // Roll 4, seen after 1 s, typing for 2 s, then the highest reply roll.
        chat.rand = Rolls(4, 1, 2, 34)

        send(chat, "hi")
        // After 1 s the seen mark and the typing indicator show together, and the reply arrives 2
        // s later.
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, chat.seen.visibility)
        assertEquals(View.VISIBLE, chat.typing.visibility)

        // A send while the sequence runs rolls nothing: Rolls would fail.
        send(chat, "are you there?")
        looper.idleFor(Duration.ofSeconds(2))

        // Reply roll 34 selects message35: the string number is the roll plus one.
        val reply = MessageModel(1, chat.getString(R.string.message35))
        assertEquals(reply, chat.messagesList.last())
        // The three messages are hi, are you there? and the reply. The reply goes to the end of
        // the list, after the message sent while typing showed.
        assertEquals(3, chat.messagesList.size)
        assertEquals(reply.message, row(chat, 2).text.text.toString())
        assertEquals(Gravity.START, row(chat, 2).row.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        assertEquals(View.GONE, chat.seen.visibility)
        assertEquals(View.GONE, chat.typing.visibility)

        // The next send starts a new sequence: a roll of 3, seen at once, is only marked seen.
        chat.rand = Rolls(3, 0)
        send(chat, "bye")
        assertEquals(View.VISIBLE, chat.seen.visibility)
        assertEquals(View.GONE, chat.typing.visibility)
        // running is false, meaning a roll of 3 ends the sequence at the seen mark, so the next
        // send rolls again.
        assertFalse(chat.running)

        // A roll below 3 hides the marker and does nothing more.
        chat.rand = Rolls(2)
        send(chat, "ok")
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(View.GONE, chat.seen.visibility)
        // The five messages are hi, are you there?, the reply, bye and ok; 10 s brought no reply
        // after a roll of 2.
        assertEquals(5, chat.messagesList.size)
    }

    @Test
    fun callAndVideoShowALoadedAdAndRequestANewOne() {
        val chat = start()
        for (button in listOf(chat.call, chat.video)) {
            val loaded = chat.mInterstitialAd
            button.performClick()
            assertFalse(loaded.isAdLoaded)
            assertNotSame(loaded, chat.mInterstitialAd)

            val notLoaded = chat.mInterstitialAd
            button.performClick()
            // Even an unloaded ad is replaced on click, so each press requests a fresh one.
            assertNotSame(notLoaded, chat.mInterstitialAd)
            looper.idle()
        }
    }

    @Test
    fun backFinishesAndDestroyTakesTheBannerDown() {
        val controller = open()
        val chat = controller.get()
        val banner = chat.findViewById<LinearLayout>(R.id.banner_container)
        assertTrue(banner.getChildAt(0) is AdView)

        chat.findViewById<ImageView>(R.id.goBack).performClick()
        assertTrue(chat.isFinishing)

        controller.destroy()
        // The Facebook AdView here removes itself from its parent when destroyed, so an empty
        // container shows that onDestroy destroyed the banner.
        assertEquals(0, banner.childCount)
    }
}
