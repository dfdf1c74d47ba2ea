/*
 * Runs DetailedActivity under Robolectric with the extras that the main screen's info button
 * sends: the name, the city under the "age" key, an image resource id and the message. One test
 * checks that the fields show these, that a Facebook banner is first in banner_container, that the
 * Google banner got a load request and that back finishes the activity. The other test runs the
 * shared report flow.
 */
package com.chat.candychat

import android.content.Intent
import android.widget.LinearLayout
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailedActivityTest {

    private fun start() = Robolectric.buildActivity(DetailedActivity::class.java, Intent()
        .putExtra("name", "Sara").putExtra("age", "Beirut")
        .putExtra("image", R.drawable.photo_sara).putExtra("message", "Coffee first")).setup().get()

    @Test
    fun showsTheProfileAndBannersAndGoesBack() {
        val details = start()
        assertEquals("Sara", details.name.text.toString())
        assertEquals("Beirut", details.age.text.toString())
        assertEquals("Coffee first", details.message.text.toString())
        // createdFromResId records which resource a drawable came from, so the image is matched by
        // its id.
        assertEquals(R.drawable.photo_sara, shadowOf(details.img.drawable).createdFromResId)
        // The class is named in full because the imported AdView is Google's.
        assertTrue(details.findViewById<LinearLayout>(R.id.banner_container).getChildAt(0) is com.facebook.ads.AdView)
        assertNotNull(details.findViewById<AdView>(R.id.adView).request)

        details.backBtn.performClick()
        assertTrue(details.isFinishing)
    }

    @Test
    fun reportLeadsThroughTheReportDialogs() {
        val details = start()
        // Here the image choice is tried before the user choice.
        checkReportFlow(details.reportButton, details.reportDialog, details.afterReport, details.ok,
            details.reportImage, details.reportUser)
    }
}
