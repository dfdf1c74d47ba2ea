/*
 * Runs a one-to-one chat screen: messages the user types are appended to a list shown in a
 * RecyclerView, and some of them get a canned reply, chosen at random from 35 string resources,
 * after short delays. Each send rolls a number that decides whether nothing happens, only a seen
 * marker appears, or seen and typing indicators appear before messageRoutine supplies a reply. The
 * running flag and the shared handler keep at most one such sequence pending. A Facebook banner is
 * loaded into the layout, and the send, call and video buttons show the current interstitial when
 * it has loaded and request a fresh one through requestInterstitial. onDestroy releases both ads
 * and clears queued callbacks.
 */
package com.chat.candychat

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import java.util.ArrayList
import java.util.Random

class MessageActivity : AppCompatActivity() {
    lateinit var adView: AdView
    internal lateinit var mInterstitialAd: com.facebook.ads.InterstitialAd
    lateinit var admobInterstitial: InterstitialAd
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var mBox: EditText
    internal lateinit var send: ImageView
    internal lateinit var call: ImageView
    internal lateinit var video: ImageView
    internal lateinit var name: TextView
    internal lateinit var goBack: ImageView
    /**
     * Holds the text of the most recent non-empty message sent, overwritten on every accepted
     * send.
     */
    internal var message = ""
    internal lateinit var messagesAdapter: MessagesAdapter
    /**
     * Messages in display order; user messages are added with 0 as the first MessageModel argument
     * and generated replies with 1.
     */
    internal var messagesList: MutableList<MessageModel> = ArrayList()
    internal var check = 0
    lateinit var seen: LinearLayout
    lateinit var typing: LinearLayout
    lateinit var userTyping: TextView
    /**
     * Last roll from rand.nextInt(6), so 0 to 5 once set. The delayed callback reads this field
     * when it fires, which is why a new roll is taken only while running is false.
     */
    var myRandom: Int = -1
    var rand = Random()
    /**
     * True from the moment a seen or reply sequence is scheduled until its last callback runs.
     * While it is true, sends neither hide the seen marker nor roll again.
     */
    var running=false
    /**
     * Bound to the thread that constructs the activity, so posted callbacks run on that looper and
     * may touch the views; onDestroy clears it.
     */
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestInterstitial()
        setContentView(R.layout.activity_message)
        goBack = findViewById(R.id.goBack)
        name = findViewById(R.id.girlName)
        seen = findViewById(R.id.seen)
        typing = findViewById(R.id.typing)
        userTyping = findViewById(R.id.typingTextView)
        supportActionBar?.hide()
        // Each call destroys the previous interstitial object, so only the object created by this
        // call is live once onCreate ends.
        requestInterstitial()

        // Banner ads Api.
        adView = AdView(this, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)

        // Find the Ad Container
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        // Request an ad

        adView.loadAd()
        // The listener only logs load errors; its other callbacks do nothing.
        adView.setAdListener( object : AdListener {
            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onError(ad: Ad, adError: AdError) {
                Log.d("ERROR MESSAGE", "====================BANNER ERROR " +adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {

            }

            override fun onAdClicked(ad: Ad) {

            }

        })

        // The name extra must be present, because !! throws otherwise. An empty name gives a
        // fallback title and a generic typing label; a name X gives the label "X is typing".
        val nameValue = intent.getStringExtra("name")
        if (nameValue!!.isEmpty()) {
            name.setText("Not Available!")
            userTyping.setText("Typing")
        } else {
            name.setText(nameValue)
            userTyping.setText(nameValue + " is typing")
        }

        // The adapter is built before its RecyclerView is looked up and is attached further down,
        // after the layout manager.
        messagesAdapter = MessagesAdapter(messagesList)

        recyclerView = findViewById(R.id.recyclerView)
        mBox = findViewById(R.id.editText)
        send = findViewById(R.id.send)
        call=findViewById(R.id.calll)
        video=findViewById(R.id.video)

        // The back arrow only finishes this activity.
        goBack.setOnClickListener { finish() }

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // The status bar colour is set only on API 23 and above; older versions keep the window
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        }


        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = messagesAdapter
        // The call button places no call. It shows the interstitial if one has loaded, then
        // replaces it with a new request either way.
        call.setOnClickListener {

            if (mInterstitialAd.isAdLoaded) {
                mInterstitialAd.show()
                requestInterstitial()
            } else{

                requestInterstitial()
            }
        }



        send.setOnClickListener {

            // With no connected WiFi or mobile network, the send is refused with a toast: nothing
            // is added and no ad is shown.
            if (haveNetworkConnection()) {


                // Only zero-length text is rejected; whitespace-only input is sent as is.
                if (mBox.text.toString().length == 0) {
                    Toast.makeText(this@MessageActivity, "Message can't be empty!", Toast.LENGTH_SHORT).show()
                } else {
                    message = mBox.text.toString()
                    messagesList.add(MessageModel(0, message))
                    messagesAdapter.notifyDataSetChanged()
                    // Scrolls so that the message just added, at index size - 1, is visible.
                    recyclerView.scrollToPosition(messagesList.size - 1)

                    // Hides a seen marker left by an earlier roll of 3. A send made during a
                    // pending sequence leaves the marker as that sequence set it.
                    if(!running)
                    {
                        seen.visibility = View.GONE
                    }

                    mBox.setText("")

                    // we need to get random no.
                    if (!running)
                    {
                        // Rolls 0 to 2 (half of them) schedule nothing, 3 shows only the seen
                        // marker, and 4 or 5 go on to typing and a reply. For example, roll 4 with
                        // a seen delay of 2000 and a typing delay of 1000 adds the reply three
                        // seconds after the send.
                        myRandom = rand.nextInt(6)
                        if (myRandom >= 3) {
                            running = true
                            // Gives 0, 1000 or 2000 ms before the seen marker appears.
                            val myDelayForSeen: Long = rand.nextInt(3).toLong() * 1000
                            handler.postDelayed({
                                // Here myRandom is 3, 4 or 5, because the roll passed the >= 3
                                // test and cannot change while running is true.
                                if (myRandom == 4 || myRandom == 5 || myRandom == 6) {
                                    seen.visibility = View.VISIBLE
                                    typing.visibility = View.VISIBLE
                                    // Gives 0 to 3000 ms of visible typing before the reply is
                                    // added.
                                    val myDelayForTyping: Long = rand.nextInt(4).toLong() * 1000
                                    handler.postDelayed({
                                        // running is cleared first so the next send may roll
                                        // again. Both indicators are hidden once the reply is in
                                        // the list.
                                        running=false
                                        typing.visibility = View.GONE
                                        messagesList.add(messageRoutine())
                                        messagesAdapter.notifyDataSetChanged()
                                        seen.visibility = View.GONE
                                    }, myDelayForTyping)
                                } else {
                                    // A roll of 3 ends here: the seen marker stays visible with no
                                    // reply until a later send hides it.
                                    running=false
                                    seen.visibility = View.VISIBLE
                                }

                            }, myDelayForSeen)
                        }
                    }




                }
                // This runs after either branch of the empty check, so even an empty send on a
                // connected device shows or re-requests the interstitial.
                if (mInterstitialAd.isAdLoaded) {
                    mInterstitialAd.show()
                    requestInterstitial()
                } else{

                    requestInterstitial()
        
                }
            }
            else {
                Toast.makeText(this@MessageActivity, "Please check your internet connection!",
                    Toast.LENGTH_SHORT).show()
            }
        }
        // The video button has the same ad-only behaviour as the call button.
        video.setOnClickListener {
            if (mInterstitialAd.isAdLoaded) {
                mInterstitialAd.show()
                requestInterstitial()
            } else{

                requestInterstitial()

            }

        }
    }

    /**
     * Loads all 35 reply strings on every call and returns one of them, chosen uniformly at
     * random, each with 1 as the first MessageModel argument.
     */
    fun messageRoutine(): MessageModel {
        var message1: String =resources.getString(R.string.message1)
        var message2: String =resources.getString(R.string.message2)
        var message3: String =resources.getString(R.string.message3)
        var message4: String =resources.getString(R.string.message4)
        var message5: String =resources.getString(R.string.message5)
        var message6: String =resources.getString(R.string.message6)
        var message7: String =resources.getString(R.string.message7)
        var message8: String =resources.getString(R.string.message8)
        var message9: String =resources.getString(R.string.message9)
        var message10: String =resources.getString(R.string.message10)
        var message11: String =resources.getString(R.string.message11)
        var message12: String =resources.getString(R.string.message12)
        var message13: String =resources.getString(R.string.message13)
        var message14: String =resources.getString(R.string.message14)
        var message15: String =resources.getString(R.string.message15)
        var message16: String =resources.getString(R.string.message16)
        var message17: String =resources.getString(R.string.message17)
        var message18: String =resources.getString(R.string.message18)
        var message19: String =resources.getString(R.string.message19)
        var message20: String =resources.getString(R.string.message20)
        var message21: String =resources.getString(R.string.message21)
        var message22: String =resources.getString(R.string.message22)
        var message23: String =resources.getString(R.string.message23)
        var message24: String =resources.getString(R.string.message24)
        var message25: String =resources.getString(R.string.message25)
        var message26: String =resources.getString(R.string.message26)
        var message27: String =resources.getString(R.string.message27)
        var message28: String =resources.getString(R.string.message28)
        var message29: String =resources.getString(R.string.message29)
        var message30: String =resources.getString(R.string.message30)
        var message31: String =resources.getString(R.string.message31)
        var message32: String =resources.getString(R.string.message32)
        var message33: String =resources.getString(R.string.message33)
        var message34: String =resources.getString(R.string.message34)
        var message35: String =resources.getString(R.string.message35)


        // Replaced below: every roll from 1 to 35 matches a branch.
        var result: MessageModel =
            MessageModel(1, message1)
        // nextInt(35) + 1 returns 1 to 35.
        when (rand.nextInt(35) + 1) {
                        1 -> result = MessageModel(1, message1)
                        2 -> result = MessageModel(1, message2)
                        3 -> result = MessageModel(1, message3)
                        4 -> result = MessageModel(1, message4)
                        5 -> result = MessageModel(1, message5)
                        6 -> result = MessageModel(1, message6)
                        7 -> result = MessageModel(1, message7)
                        8 -> result = MessageModel(1, message8)
                        9 -> result = MessageModel(1, message9)
                        10 -> result = MessageModel(1, message10)
                        11 -> result = MessageModel(1, message11)
                        12 -> result = MessageModel(1, message12)
                        13 -> result = MessageModel(1, message13)
                        14 -> result = MessageModel(1, message14)


                        15 -> result = MessageModel(1, message15)
                        16 -> result = MessageModel(1, message16)
                        17 -> result = MessageModel(1, message17)
                        18 -> result = MessageModel(1, message18)
                        19 -> result = MessageModel(1, message19)
                        20 -> result = MessageModel(1, message20)
                        21 -> result = MessageModel(1, message21)

                        22 -> result = MessageModel(1, message22)
                        23 -> result = MessageModel(1, message23)
                        24 -> result = MessageModel(1, message24)
                        25 -> result = MessageModel(1, message25)
                        26 -> result = MessageModel(1, message26)
                        27 -> result = MessageModel(1, message27)
                        28 -> result = MessageModel(1, message28)
            29 -> result = MessageModel(1, message29)
            30 -> result = MessageModel(1, message30)
            31 -> result = MessageModel(1, message31)
            32 -> result = MessageModel(1, message32)
            33 -> result = MessageModel(1, message33)
            34 -> result = MessageModel(1, message34)
            35 -> result = MessageModel(1, message35)


        }


        return result

    }

    /**
     * A new interstitial object replaces the previous one on every call, which is destroyed, so an
     * earlier unloaded ad is dropped. isAdLoaded reflects only the latest request.
     */
    fun requestInterstitial() {
        // isInitialized guards the first call, when there is no earlier ad to destroy.
        if (::mInterstitialAd.isInitialized) mInterstitialAd.destroy()
        mInterstitialAd = com.facebook.ads.InterstitialAd(this, "FB_INTERSTITIAL_PLACEMENT_ID")
        // No ad listener is attached, so whether the ad is ready is only seen through isAdLoaded
        // when a button is clicked.
        mInterstitialAd.loadAd()
    }

    /**
     * Returns true when any network whose type name is WIFI or MOBILE, ignoring case, is
     * connected. Other types are not counted, and an empty list gives false.
     */
    fun haveNetworkConnection(): Boolean {
        var haveConnectedWifi = false
        var haveConnectedMobile = false

        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.allNetworkInfo
        for (ni in netInfo) {
            if (ni.typeName.equals("WIFI", ignoreCase = true))
                if (ni.isConnected)
                    haveConnectedWifi = true
            if (ni.typeName.equals("MOBILE", ignoreCase = true))
                if (ni.isConnected)
                    haveConnectedMobile = true
        }
        return haveConnectedWifi || haveConnectedMobile
    }


    /**
     * The banner and the interstitial are destroyed, and a pending reply dropped, before the activity
     * is torn down so that their resources are released with it.
     */
    override fun onDestroy() {
        // Both ads are lateinit and are set in onCreate, so these calls rely on onCreate having
        // completed.
        adView.destroy()
        mInterstitialAd.destroy()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


}
