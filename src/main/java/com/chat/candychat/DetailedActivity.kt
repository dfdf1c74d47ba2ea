/*
 * Shows one profile's details, taken from the launching Intent's extras, and wires a two-step
 * report flow. The report icon opens a dialog, and each of its two options closes it and shows a
 * confirmation dialog that its OK button dismisses. Two banner ads, one from each ad SDK, are
 * loaded in onCreate and released in onDestroy.
 */
package com.chat.candychat

import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdRequest

class DetailedActivity : AppCompatActivity() {
    lateinit var backBtn:ImageView
    lateinit var img:ImageView
    lateinit var name:TextView
    lateinit var age:TextView
    lateinit var message:TextView
    private var adView: AdView? = null

    internal lateinit var reportButton:ImageView
    internal lateinit var reportDialog:Dialog
    internal lateinit var reportImage:TextView
    internal lateinit var reportUser:TextView
    internal lateinit var afterReport:Dialog
    internal lateinit var ok:TextView

    private var mBannerAdView: com.google.android.gms.ads.AdView? = null
    private var adRequest: AdRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed)

        reportButton = findViewById(R.id.detailed_report)
        reportDialog = Dialog(this,R.style.FullHeightDialog)
        reportDialog.setContentView(R.layout.reportdialog)
        reportDialog.setCancelable(true)
        reportImage = reportDialog.findViewById(R.id.reportImage)
        reportImage.setOnClickListener{
            reportDialog.cancel()
            // afterReport is only assigned further down, but this listener runs on a tap after
            // onCreate has returned, so the lateinit field is set by then.
            afterReport.show()
        }

        reportUser = reportDialog.findViewById(R.id.reportUser)
        reportUser.setOnClickListener {
            reportDialog.cancel()
            afterReport.show()
        }
        reportButton.setOnClickListener {
            reportDialog.show()
        }

        // Must be assigned before onCreate returns, because both report options above read it when
        // tapped.
        afterReport = Dialog(this,R.style.FullHeightDialog)
        afterReport.setContentView(R.layout.afterreport)
        afterReport.setCancelable(true)
        ok = afterReport.findViewById(R.id.ok)
        ok.setOnClickListener {
            afterReport.cancel()
        }

        backBtn = findViewById(R.id.backBtn)
        img = findViewById(R.id.detailedimage)
        age = findViewById(R.id.detailedage)
        name = findViewById(R.id.detailedname)
        message = findViewById(R.id.detailedmessage)


        // Create an AdView and set the placement ID on it.
        adView = AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
        // banner_container must be a LinearLayout in the layout, or this throws
        // ClassCastException.
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adView)
        adView!!.loadAd()

        // getStringExtra returns null when the extra is absent, which leaves the TextView empty.
        name.text = intent.getStringExtra("name")

        age.text = intent.getStringExtra("age")

        // A missing "image" extra falls back to resource id 0.
        img.setImageResource(intent.getIntExtra("image",0))

        message.text = intent.getStringExtra("message")

        backBtn.setOnClickListener {
            onBackPressed()
        }

        // This Google banner comes from the layout, unlike the banner above, which is built in
        // code.
        mBannerAdView = findViewById(R.id.adView)
        adRequest = AdRequest.Builder().build()
        mBannerAdView!!.loadAd(adRequest)
    }

    /**
     * Both ad views are released before super.onDestroy(), and the safe calls skip any view that
     * was never created.
     */
    override fun onDestroy() {
        adView?.destroy()
        mBannerAdView?.destroy()
        super.onDestroy()
    }
}
