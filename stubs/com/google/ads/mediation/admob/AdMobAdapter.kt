// Stand-in for AdMob's mediation adapter: serves no ads; the app names its class as the key of
// its request extras.
package com.google.ads.mediation.admob

/**
 * Empty here, unlike the real mediation adapter.
 */
class AdMobAdapter
