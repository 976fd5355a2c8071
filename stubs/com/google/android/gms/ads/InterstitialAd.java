// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Every load succeeds (onAdLoaded posted); show() only counts. */
public class InterstitialAd {
    /** How many times show() was called, process-wide; tests read and zero it. */
    public static int shownForTest;
    private AdListener listener;

    public InterstitialAd(Context context) {}

    /**
     * ID ignored; the SDK requires it before loadAd.
     */
    public void setAdUnitId(String id) {}

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onAdLoaded(); });
    }

    public void setAdListener(AdListener l) { listener = l; }
    public void show() { shownForTest++; }
}
