// Stands in for com.google.ads.mediation.admob.AdMobAdapter of Google Mobile Ads (not served):
// only its class is used, as the key of an AdRequest's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
