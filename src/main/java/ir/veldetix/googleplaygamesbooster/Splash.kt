/*
 * Shows the splash layout, starts the Heyzap ad SDK and asks it for an interstitial and, if one of
 * three named networks is ready, a video ad. At the same time a main-thread coroutine opens
 * MainActivity after a fixed delay. The heyzap method also registers listeners: every network
 * callback starts a new video fetch, and interstitial events are logged. When an interstitial
 * becomes available a video is shown, and when one fails to fetch another interstitial is
 * requested. The delay job is kept in a field so onDestroy can cancel it.
 */
package ir.veldetix.googleplaygamesbooster

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.heyzap.sdk.ads.HeyzapAds
import com.heyzap.sdk.ads.InterstitialAd
import com.heyzap.sdk.ads.VideoAd

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Splash : AppCompatActivity() {

    /**
     * Network names passed as they stand to the SDK's initialization check and to VideoAd.display;
     * heyzap() checks adcolony first, then chartboost, then heyzap.
     */
    var adcolony = "adcolony"
    var chartboost = "chartboost"
    var heyzap = "heyzap"

    /**
     * Assigned in onCreate, which Android runs before onDestroy, so the cancel call finds it set.
     */
    private lateinit var delayJob: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", this)
        heyzap()
        // After 10000 ms (10 s), MainActivity opens and Splash finishes, unless Splash is destroyed
        // first. This does not wait on any ad event, so an ad may still be up.
        delayJob = GlobalScope.launch(Dispatchers.Main) {
            delay(10000)
            startActivity(Intent(this@Splash, MainActivity::class.java))
            finish()
        }
    }

    override fun onDestroy() {
        // Cancelling the pending delay means a destroyed Splash never starts MainActivity or calls
        // finish.
        delayJob.cancel()
        super.onDestroy()
    }

    protected fun heyzap() {
        HeyzapAds.setGdprConsent(true,applicationContext)

        InterstitialAd.display(this)


        //Check network initialization status and show ad call
        if(HeyzapAds.isNetworkInitialized(adcolony)){
            VideoAd.display(this, adcolony);
        }else if(HeyzapAds.isNetworkInitialized(chartboost)){
            VideoAd.display(this, chartboost);
        } else if(HeyzapAds.isNetworkInitialized(heyzap)){
            VideoAd.display(this, heyzap);
        }

        HeyzapAds.setNetworkCallbackListener(object : HeyzapAds.NetworkCallbackListener {
            override fun onNetworkCallback(network: String?, callback: String?) {
                println("$network $callback")
                Log.e("Heyzap", "$network $callback")
                // Runs for every network callback, whatever its type.
                VideoAd.fetch() //Fetch ads again
            }

        })

        InterstitialAd.setOnStatusListener(object : HeyzapAds.OnStatusListener {
            override fun onShow(tag: String) {
                Log.e("Heyzap", "ads show W W W W W W W W W W W W W")

            }

            override fun onClick(tag: String) {
                Log.e("Heyzap", "ads clicked")
            }

            override fun onHide(tag: String) {
                Log.e("Heyzap", "ads hide")
            }

            override fun onFailedToShow(tag: String) {
                Log.e("Heyzap", "ads failed to show")
            }

            // The video display here names no network, unlike the checks above.
            override fun onAvailable(tag: String) {
                Log.e("Heyzap", "ads available")
                VideoAd.display(this@Splash)
            }

            // A failed interstitial fetch leads straight to another interstitial display call.
            override fun onFailedToFetch(tag: String) {
                Log.e("Heyzap", "ads failed to fetch")
                InterstitialAd.display(this@Splash)
            }

            override fun onAudioStarted() {
                Log.e("Heyzap", "heyzap ads audio started")
            }

            override fun onAudioFinished() {
                Log.e("Heyzap", "heyzap ads audio finished")
            }
        })

    }
}
