/*
 * Binds a list of Spot records to card views in a RecyclerView, and also loads interstitial ads
 * and builds report dialogs. Each time a view holder is created, it requests one Facebook and one
 * AdMob interstitial and rebuilds the two dialogs, which are shared fields overwritten on every
 * call. Binding fills a card's text, images and status, then attaches click handlers. A card tap
 * opens MessageActivity. The info icon opens DetailedActivity and then shows the Facebook
 * interstitial if it has loaded, re-requesting it either way.
 */
package com.chat.candychat

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * context is nullable, but the click handlers use it with !!, so a null context throws when a card
 * or info icon is tapped; spots defaults to empty, giving zero items.
 */
class CardStackAdapter(var context: Context?, var spots: List<Spot> = emptyList()) : RecyclerView.Adapter<CardStackAdapter.ViewHolder>() {
    /**
     * Replaced by each requestInterstitial call; onCreateViewHolder assigns it before any holder
     * exists, so an info tap never reads it uninitialised.
     */
    lateinit var mInterstitialAd: com.facebook.ads.InterstitialAd
    lateinit var admobInterstitial: InterstitialAd
    internal lateinit var reportDialog: Dialog
    internal lateinit var afterReport: Dialog

    lateinit var reportImage:TextView
    lateinit var reportUser:TextView
    lateinit var ok:TextView



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

         requestInterstitial()
        requestAdmobInterstitial()

         reportDialog = Dialog(context,R.style.FullHeightDialog)
        reportDialog.setContentView(R.layout.reportdialog)
        reportDialog.setCancelable(true)
        reportImage = reportDialog.findViewById(R.id.reportImage)

        // The lambda reads afterReport only when tapped, so it sees the dialog created a few lines
        // below; since each holder creation replaces both dialogs, handlers on older dialogs show
        // the newest afterReport.
        reportImage.setOnClickListener {

            reportDialog.cancel()

            afterReport.show()

        }

        reportUser = reportDialog.findViewById(R.id.reportUser)
        reportUser.setOnClickListener {
            reportDialog.cancel()
            afterReport.show()

        }

         afterReport = Dialog(context, R.style.FullHeightDialog)
        afterReport.setContentView(R.layout.afterreport)
        afterReport.setCancelable(true)
        ok = afterReport.findViewById(R.id.ok)
        ok.setOnClickListener {
            afterReport.cancel()
        }

        return ViewHolder(inflater.inflate(R.layout.item_spot, parent, false))

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // position comes from RecyclerView and stays below getItemCount, so it indexes within
        // spots.
        val spot = spots[position]
        holder.name.text = spot.name
        holder.city.text = spot.city
        Glide.with(holder.image).load(spot.imgId).into(holder.image)
        Glide.with(holder.flag).load(spot.flagId).into(holder.flag)


        // genderStatus chooses between two wordings of the status text, while onlineStatus chooses
        // the green dot or the offline icon in both branches.
        if (spot.genderStatus) {
            if (spot.onlineStatus) {
                holder.onlineStatusText.text = "متاحة الان"
                holder.onlineStatusSymbol.setImageResource(R.drawable.greendot)
            } else {
                holder.onlineStatusText.text = "غير متاحة"
                holder.onlineStatusSymbol.setImageResource(R.drawable.offline)
            }

        } else {
            if (spot.onlineStatus) {
                holder.onlineStatusSymbol.setImageResource(R.drawable.greendot)
                holder.onlineStatusText.text = "متاح الان"
            } else {
                holder.onlineStatusText.text = "غير متاح"
                holder.onlineStatusSymbol.setImageResource(R.drawable.offline)
            }
        }



        // Listeners are set on every bind, replacing those from the holder's previous item, so a
        // recycled view always acts on the spot it now shows.
        holder.itemView.setOnClickListener {
            val intent= Intent(context,MessageActivity::class.java)
            intent.putExtra("name",spot.name)
            context!!.startActivity(intent)
        }

        holder.info.setOnClickListener {
            val intent= Intent(context,DetailedActivity::class.java)

            intent.putExtra("image", spot.imgId)
            intent.putExtra("message", spot.message)
            intent.putExtra("name",spot.name)
            // The "age" extra carries spot.city, not an age value.
            intent.putExtra("age",spot.city)

            context!!.startActivity(intent)
            // The activity is started before the ad is shown over it; whether or not an ad was
            // shown, a fresh request replaces the current ad.
            if (mInterstitialAd.isAdLoaded) {
                mInterstitialAd.show()
                requestInterstitial()


            } else {
             requestInterstitial()

            }

        }



    }

    override fun getItemCount(): Int {
        return spots.size
    }

    class ViewHolder(view: View):RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_name)
        var city: TextView = view.findViewById(R.id.item_city)
        var image: ImageView = view.findViewById(R.id.item_image)
        var flag: ImageView = view.findViewById(R.id.countryFlag)
        var info: ImageView = view.findViewById(R.id.info)
        var onlineStatusText:TextView = view.findViewById(R.id.onlineStatusText)
        var onlineStatusSymbol: ImageView = view.findViewById(R.id.onlineStatusSymbol)
    }

    fun requestInterstitial(){
        // The isInitialized check skips destroy on the first call, when no earlier ad exists.
        if (::mInterstitialAd.isInitialized) mInterstitialAd.destroy()
        mInterstitialAd = com.facebook.ads.InterstitialAd(context, "YOUR_FACEBOOK_PLACEMENT_ID")
        mInterstitialAd.loadAd()

    }

    fun requestAdmobInterstitial(){
        val extras = Bundle()
        val consentInformation = ConsentInformation.getInstance(context)
        // Users who declined personalised ads get non-personalised requests
        if (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            extras.putString("npa", "1")

        }

        // The extras bundle stays empty unless consent is non-personalised, so any other status
        // sends a request without the npa flag.
        val adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
        // Each call replaces the field with a new AdMob interstitial; nothing in this class shows
        // it.
        admobInterstitial = InterstitialAd(context)
        admobInterstitial.adUnitId= "ca-app-pub-/"
        admobInterstitial.loadAd(adRequest)

    }
}
