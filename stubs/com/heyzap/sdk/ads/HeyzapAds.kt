// Stand-in for the Heyzap ads SDK (com.heyzap.sdk.ads), an ad service that is not rebuilt: no network
// and no ad content. start() initialises its own "heyzap" network and, like the SDK's automatic fetch,
// fetches an interstitial and a video for the default tag and that network's tag. A fetch makes one
// ad of its tag available; a display shows it once (logged) and uses it up.
package com.heyzap.sdk.ads

import android.app.Activity
import android.content.Context
import android.util.Log

object HeyzapAds {
    const val DEFAULT_TAG = "default"
    internal const val NETWORK = "heyzap"
    internal const val TAG = "HeyzapSDK"
    private val networks = HashSet<String>()
    internal var networkListener: NetworkCallbackListener? = null

    interface NetworkCallbackListener {
        fun onNetworkCallback(network: String?, callback: String?)
    }

    interface OnStatusListener {
        fun onShow(tag: String)
        fun onClick(tag: String)
        fun onHide(tag: String)
        fun onFailedToShow(tag: String)
        fun onAvailable(tag: String)
        fun onFailedToFetch(tag: String)
        fun onAudioStarted()
        fun onAudioFinished()
    }

    fun start(publisherId: String, activity: Activity) {
        networks.add(NETWORK)
        Log.i(TAG, "started for $publisherId in ${activity.localClassName}")
        for (ad in listOf(InterstitialAd, VideoAd)) {
            ad.fetch()
            ad.fetch(NETWORK)
        }
    }

    // No ad is personalised here, so consent changes nothing.
    fun setGdprConsent(consent: Boolean, context: Context) {}

    fun isNetworkInitialized(network: String) = network in networks

    fun setNetworkCallbackListener(listener: NetworkCallbackListener) {
        networkListener = listener
    }
}

open class AdUnit(private val kind: String) {
    private val available = HashSet<String>()
    protected var listener: HeyzapAds.OnStatusListener? = null

    fun fetch(tag: String = HeyzapAds.DEFAULT_TAG) {
        // Always succeeds at once, whereas the SDK loads over the network and reports onAvailable
        // or onFailedToFetch later.
        available.add(tag)
        Log.i(HeyzapAds.TAG, "$kind $tag fetched")
        listener?.onAvailable(tag)
    }

    fun isAvailable(tag: String) = tag in available

    fun display(activity: Activity, tag: String = HeyzapAds.DEFAULT_TAG) {
        if (!available.remove(tag)) {
            Log.i(HeyzapAds.TAG, "$kind $tag not available")
            listener?.onFailedToShow(tag)
            return
        }
        Log.i(HeyzapAds.TAG, "$kind $tag shown in ${activity.localClassName}")
        // Both callbacks fire at once here, whereas the SDK reports them as its ad screen opens
        // and closes.
        listener?.onShow(tag)
        listener?.onHide(tag)
        HeyzapAds.networkListener?.onNetworkCallback(HeyzapAds.NETWORK, "show")
    }
}

object InterstitialAd : AdUnit("interstitial") {
    fun setOnStatusListener(listener: HeyzapAds.OnStatusListener) {
        this.listener = listener
    }
}

object VideoAd : AdUnit("video")

object OfferWall : AdUnit("offerwall") {
    class OfferWallOptions {
        var closeOnRedirect = false
    }

    class VirtualCurrencyResponse(private val currencyId: String) {
        fun getCurrencyId() = currencyId
    }

    class VirtualCurrencyErrorResponse

    interface VirtualCurrencyCallback {
        fun onSuccess(response: VirtualCurrencyResponse?)
        fun onError(errorResponse: VirtualCurrencyErrorResponse?)
    }

    fun display(activity: Activity, tag: String, options: OfferWallOptions) {
        Log.i(HeyzapAds.TAG, "offerwall closeOnRedirect=${options.closeOnRedirect}")
        display(activity, tag)
    }

    // No offer is completed here, so the update for the asked currency always succeeds.
    fun requestVirtualCurrencyUpdate(callback: VirtualCurrencyCallback, currencyId: String) {
        callback.onSuccess(VirtualCurrencyResponse(currencyId))
    }
}
