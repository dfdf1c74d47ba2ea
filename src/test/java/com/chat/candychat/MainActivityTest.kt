/*
 * Robolectric tests of the launch screen, reached through MainActivity's internal fields and its
 * adapter's dialogs and ads. They cover card contents, the taps that start other activities, the
 * report dialogs and the npa extra on AdMob requests. checkReportFlow is shared with
 * DetailedActivityTest.
 */
package com.chat.candychat

import android.app.Dialog
import android.os.Looper
import android.view.View
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() brings the activity to resumed. Idling the main looper then runs posted work, and
     * that is what lets the InterstitialAd here finish loading, since its loadAd only posts the
     * change.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the cast
     * then throws.
     */
    private fun card(main: MainActivity, position: Int) =
        main.recyclerView.findViewHolderForAdapterPosition(position) as CardStackAdapter.ViewHolder

    @Test
    fun cardsShowNameCityAndStatusWithItsIcon() {
        val main = start()
        // There is one card for each gender and online pairing in MainActivity's Spot data, so the
        // status text differs for all four. The icon follows online status alone: greendot for
        // Lina and Omar, offline for Sara and Karim.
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
        // The city travels under the "age" key.
        assertEquals(spot.city, details.getStringExtra("age"))
        // Showing the ad used it up, and the adapter now holds a different InterstitialAd, so a
        // new one has replaced it.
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
        checkReportFlow(main.reportButton, adapter.reportDialog, adapter.afterReport, adapter.ok,
            adapter.reportUser, adapter.reportImage)
    }

    @Test
    fun admobRequestsAreNonPersonalisedOnlyWhenConsentSaysSo() {
        val adapter = start().cardStackAdapter
        // getInstance hands back one shared instance whatever the context, so a status set here
        // would outlive this test; the finally block puts it back to UNKNOWN.
        val consent = ConsentInformation.getInstance(adapter.context)
        // Each call makes the adapter build a fresh AdMob interstitial request and reads its npa
        // extra. The !! calls require that a request was loaded and that it carries an
        // AdMobAdapter extras bundle even when npa is absent.
        fun npa(): String? {
            adapter.requestAdmobInterstitial()
            assertEquals("ca-app-pub-/", adapter.admobInterstitial.adUnitId)
            return adapter.admobInterstitial.request!!.getNetworkExtrasBundle(AdMobAdapter::class.java)!!
                .getString("npa")
        }
        try {
            // UNKNOWN and PERSONALIZED both leave npa unset; only NON_PERSONALIZED gives "1".
            assertNull(npa())
            consent.setConsentStatus(ConsentStatus.PERSONALIZED)
            assertNull(npa())
            consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED)
            assertEquals("1", npa())
        } finally {
            consent.setConsentStatus(ConsentStatus.UNKNOWN)
        }
    }
}

/** Each choice closes the report dialog that the button shows and opens the thank-you dialog; its ok closes that. */
fun checkReportFlow(button: View, reportDialog: Dialog, afterReport: Dialog, ok: View, vararg choices: View) {
    // Every pass ends with both dialogs closed, so each choice starts from the same state, and a
    // dialog left open fails its own pass.
    for (choice in choices) {
        button.performClick()
        assertTrue(reportDialog.isShowing)
        choice.performClick()
        assertFalse(reportDialog.isShowing)
        assertTrue(afterReport.isShowing)
        ok.performClick()
        assertFalse(afterReport.isShowing)
    }
}
