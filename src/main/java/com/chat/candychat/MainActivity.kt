/*
 * Builds the launch screen: four fixed Spot cards are handed to CardStackAdapter and listed in a
 * vertical RecyclerView. A report button shows the adapter's report dialog. The adapter owns that
 * dialog, so the adapter must be assigned before the button's listener can fire, as it is here.
 */
package com.chat.candychat

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

/**
 * The launcher: the profile cards, each leading to its chat and its details, and a report button.
 */
class MainActivity : AppCompatActivity() {
    /**
     * These fields are internal lateinit so that tests in this module can reach them; reading one
     * before onCreate throws UninitializedPropertyAccessException.
     */
    internal lateinit var cardStackAdapter: CardStackAdapter
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var reportButton: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // List order is adapter order, and the tests rely on it: Sara is at position 1 and Omar at
        // position 2.
        val spots = listOf(
            Spot("Lina", "Cairo", R.drawable.photo_lina, R.drawable.flag_egypt, "I love music and long talks.", true, true),
            Spot("Sara", "Beirut", R.drawable.photo_sara, R.drawable.flag_lebanon, "Coffee first, then chat.", true, false),
            Spot("Omar", "Amman", R.drawable.photo_omar, R.drawable.flag_jordan, "Looking for new friends.", false, true),
            Spot("Karim", "Tunis", R.drawable.photo_karim, R.drawable.flag_tunisia, "Football and travel.", false, false)
        )
        cardStackAdapter = CardStackAdapter(this, spots)
        recyclerView = findViewById(R.id.cards)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = cardStackAdapter

        reportButton = findViewById(R.id.mainReport)
        reportButton.setOnClickListener {
            cardStackAdapter.reportDialog.show()
        }
    }
}
