/*
 * Stand-in for the AdMob ad service's AdManager, which is not available here. It is not the
 * real SDK: it only lets AudiosPlay and WorryBoxAudio run, and shows no ads.
 */
package com.admob.android.ads;

public class AdManager {

    /** The real SDK serves test ads to these devices; with no ads here, nothing is kept. */
    public static void setTestDevices(String[] devices) {
    }
}
