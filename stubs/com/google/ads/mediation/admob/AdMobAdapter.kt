// Stand-in for the AdMob mediation adapter (com.google.ads.mediation.admob): only used as a key for network extras.
package com.google.ads.mediation.admob

class AdMobAdapter
