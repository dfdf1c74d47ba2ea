// Stand-in for Google Mobile Ads: it serves no real ads and fetches nothing. It holds only the
// members the app calls, and keeps each request it is asked to load.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View

class AdRequest private constructor(private val networkExtras: Map<Class<*>, Bundle>) {
    fun getNetworkExtrasBundle(adapterClass: Class<*>): Bundle? = networkExtras[adapterClass]

    class Builder {
        private val networkExtras = HashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle): Builder {
            networkExtras[adapterClass] = extras
            return this
        }

        fun build() = AdRequest(networkExtras)
    }
}

class InterstitialAd(context: Context?) {
    var adUnitId: String? = null
    var request: AdRequest? = null
        private set

    /**
     * This only records the request for tests to read back; the real SDK fetches an ad and reports
     * the outcome to its listener.
     */
    fun loadAd(adRequest: AdRequest) {
        request = adRequest
    }
}

/** A blank banner that a layout can inflate. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var request: AdRequest? = null
        private set

    fun loadAd(adRequest: AdRequest?) {
        request = adRequest
    }

    /** Nothing to release: no ad is ever fetched. */
    fun destroy() {}
}
