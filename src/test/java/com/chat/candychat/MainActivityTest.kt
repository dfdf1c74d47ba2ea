package com.chat.candychat

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun card(main: MainActivity, position: Int) =
        main.recyclerView.findViewHolderForAdapterPosition(position) as CardStackAdapter.ViewHolder

    @Test
    fun cardsShowNameCityAndStatusWithItsIcon() {
        val main = start()
        val cards = listOf(
            listOf("Lina", "Cairo", "متاحة الان", R.drawable.greendot),
            listOf("Sara", "Beirut", "غير متاحة", R.drawable.offline),
            listOf("Omar", "Amman", "متاح الان", R.drawable.greendot),
            listOf("Karim", "Tunis", "غير متاح", R.drawable.offline))
        assertEquals(cards.size, main.recyclerView.childCount)
        cards.forEachIndexed { position, (name, city, status, icon) ->
            val card = card(main, position)
            assertEquals(name, card.name.text.toString())
            assertEquals(city, card.city.text.toString())
            assertEquals(status, card.onlineStatusText.text.toString())
            assertEquals(icon, shadowOf(card.onlineStatusSymbol.drawable).createdFromResId)
        }
    }

    @Test
    fun infoOpensTheCardsDetailsAndShowsALoadedAd() {
        val main = start()
        val spot = main.cardStackAdapter.spots[1]
        val ad = main.cardStackAdapter.mInterstitialAd
        assertTrue(ad.isAdLoaded)

        card(main, 1).info.performClick()

        val details = shadowOf(main).nextStartedActivity
        assertEquals(DetailedActivity::class.java.name, details.component!!.className)
        assertEquals(spot.imgId, details.getIntExtra("image", 0))
        assertEquals(spot.message, details.getStringExtra("message"))
        assertEquals(spot.name, details.getStringExtra("name"))
        assertEquals(spot.city, details.getStringExtra("age"))
        assertFalse(ad.isAdLoaded)
        assertNotSame(ad, main.cardStackAdapter.mInterstitialAd)
    }

    @Test
    fun tappingACardOpensItsChat() {
        val main = start()
        card(main, 2).itemView.performClick()

        val chat = shadowOf(main).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, chat.component!!.className)
        assertEquals("Omar", chat.getStringExtra("name"))
    }

    @Test
    fun reportButtonLeadsThroughTheReportDialogs() {
        val main = start()
        val adapter = main.cardStackAdapter
        for (choice in listOf(adapter.reportUser, adapter.reportImage)) {
            main.reportButton.performClick()
            assertTrue(adapter.reportDialog.isShowing)
            choice.performClick()
            assertFalse(adapter.reportDialog.isShowing)
            assertTrue(adapter.afterReport.isShowing)
            adapter.ok.performClick()
            assertFalse(adapter.afterReport.isShowing)
        }
    }
}
