// Stand-in for Google's consent SDK: it asks the user nothing and stores nothing. The status is
// UNKNOWN until a caller sets it.
package com.google.ads.consent

import android.content.Context

enum class ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

class ConsentInformation private constructor() {
    /**
     * The status is held in memory only, whereas the SDK persists it across launches.
     */
    private var consentStatus = ConsentStatus.UNKNOWN

    fun getConsentStatus() = consentStatus

    fun setConsentStatus(status: ConsentStatus) {
        consentStatus = status
    }

    companion object {
        private val instance = ConsentInformation()

        @JvmStatic
        fun getInstance(context: Context?) = instance
    }
}
