// Stand-in for Facebook's Audience Network SDK: it serves no real ads and fetches nothing. It holds
// only the members the app calls, so that the app's ad code runs.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

interface Ad

class AdError(val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField val BANNER_HEIGHT_50 = AdSize(50)
    }
}

/** A blank banner of the given height. */
class AdView(context: Context, placementId: String, adSize: AdSize) : View(context), Ad {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (adSize.height * resources.displayMetrics.density).toInt())
    }

    fun loadAd() {}

    /**
     * The listener is dropped, so none of its callbacks ever runs here, whereas the SDK reports
     * load, error, click and impression to it.
     */
    fun setAdListener(listener: AdListener) {}

    /** Takes the banner off the screen that held it. */
    fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
    }
}

/** Loaded once the main looper runs after loadAd(), unless destroyed; show() uses the loaded ad up. */
class InterstitialAd(context: Context?, placementId: String) : Ad {
    var isAdLoaded = false
        private set
    private var destroyed = false

    fun loadAd() {
        Handler(Looper.getMainLooper()).post { isAdLoaded = !destroyed }
    }

    fun destroy() {
        destroyed = true
        isAdLoaded = false
    }

    fun show(): Boolean {
        val shown = isAdLoaded
        isAdLoaded = false
        return shown
    }
}
