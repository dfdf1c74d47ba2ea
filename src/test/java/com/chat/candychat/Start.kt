/*
 * Finds the launcher activity from the manifest's launch intent instead of naming it, and starts
 * it with that intent. It then prints one line per card row shown: name, city and status text.
 */
package com.chat.candychat

import android.app.Activity
import android.support.v7.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as Android does, through the manifest's launcher activity, and prints each card of
 * its first screen. Not a test: run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val cards = Robolectric.buildActivity(screen, launch).setup().get().findViewById<RecyclerView>(R.id.cards)
        // childCount counts only rows that are laid out, so cards beyond the screen are not
        // printed.
        for (i in 0 until cards.childCount) {
            val card = cards.getChildViewHolder(cards.getChildAt(i)) as CardStackAdapter.ViewHolder
            println("${card.name.text} | ${card.city.text} | ${card.onlineStatusText.text}")
        }
    }
}
