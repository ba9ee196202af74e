/*
 * Drives one screen that signs the user in to Google Play Games, shows a list of twenty XP
 * entries, and on a tap shows Heyzap ads and unlocks the matching achievement for the signed-in
 * account. The Prefs flag isSignIn picks the header at startup: when it is unset the sign-in
 * button is wired, and when it is set a silent sign-in runs if a last account exists. A successful
 * interactive sign-in goes through onActivityResult to handleSignInResult, which stores profile
 * fields in Prefs and switches the header. Switching to the signed-in header builds the list
 * through generateData. A tap on an item needs signedInAccount to be set already, since
 * unlockAchievment reads it.
 */
package ir.veldetix.googleplaygamesbooster

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.games.Games
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.heyzap.sdk.ads.HeyzapAds
import com.heyzap.sdk.ads.InterstitialAd
import com.heyzap.sdk.ads.OfferWall
import com.heyzap.sdk.ads.VideoAd
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso

import ir.veldetix.googleplaygamesbooster.adapter.AdapterMain
import ir.veldetix.googleplaygamesbooster.adapter.model.XpModel

import java.util.ArrayList
import java.util.Random

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener {

    //adcolony
    var adcolony = "adcolony"
    //chartboost
    var chartboost = "chartboost"
    //heyzap
    var heyzap = "heyzap"
    //default
    var default = "default"
    // Rebuilt on each call to generateData, which runs every time the signed-in header is shown.
    lateinit var adapter: AdapterMain

    // Set by isSignedIn, by the silent sign-in callback and by the sign-in result; reading this
    // lateinit field before any of them has run throws, so unlockAchievment depends on one of them
    // having succeeded.
    lateinit var signedInAccount: GoogleSignInAccount
    //google api client
    lateinit var googleApiClient: GoogleApiClient
    //google sign in client
    lateinit var signInClient: GoogleSignInClient
    // Request code checked in onActivityResult to recognise the result of the intent started in
    // signIn.
    var RC_SIGN_IN = 5003

    // Declared as List but created as ArrayList in generateData, which casts it back so it can add
    // the twenty entries.
    lateinit var xpList: List<XpModel>

    lateinit var xpString: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        /**
         * init heyzap ads
         */
        VideoAd.fetch(heyzap)
        InterstitialAd.fetch(heyzap)
        OfferWall.fetch(default)

        // Called here and again on every list tap, so each call registers the network and status
        // listeners again.
        heyzap()
        //sign in
        handleHeader(Prefs.getBoolean("isSignIn", false))

        // Without the stored flag, the sign-in button starts the interactive flow. With the flag,
        // a silent sign-in runs only if Google Sign-In still has a last account; otherwise the
        // signed-in header shown above stays and no account is set.
        if (!Prefs.getBoolean("isSignIn", false)) {

            findViewById<SignInButton>(R.id.buttonSignIn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    signIn()
                }
            })
        } else if (isSignedIn()) {
            // If the silent sign-in fails, its callback switches back to the regular header.
            signInSilently()
        }

        /**
         * offer wall heyzap
         */
        //heyzap
        buttonOfferwall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The offer wall opens only once the fetch started in onCreate has made it
                // available; otherwise a toast says it is not ready.
                if (OfferWall.isAvailable(default)) {
                    OfferWall.display(this@MainActivity, default,
                            OfferWall.OfferWallOptions().apply {
                                closeOnRedirect = true //Optional.closeOnRedirect will close the offerwall when the user clicks on an offer. The default
                                //is to stay in the offerwall.
                            })
                } else {
                    Toast.makeText(this@MainActivity, "offerwall not initialized yet :)",Toast.LENGTH_SHORT).show()
                }
            }
        })


        // Asks Heyzap for the gold_coin balance; on success only the currency id is toasted, and
        // errors are ignored.
        OfferWall.requestVirtualCurrencyUpdate(object : OfferWall.VirtualCurrencyCallback {
            // called on HeyzapOfferWall.requestVirtualCurrencyUpdate success
            override fun onSuccess(response: OfferWall.VirtualCurrencyResponse?) {

                Toast.makeText(this@MainActivity,response?.getCurrencyId(),Toast.LENGTH_SHORT).show()
           }

            // called on HeyzapOfferWall.requestVirtualCurrencyUpdate any error
            override fun onError(errorResponse: OfferWall.VirtualCurrencyErrorResponse?) {

            }
        }, "gold_coin")

    }

    // Switches between the two header layouts; showing the signed-in one also calls generateData,
    // so every call with true replaces the adapter.
    private fun handleHeader(isSignIn: Boolean) {
        if (!isSignIn) {
            headerRegular.visibility = View.VISIBLE
            headerSignIn.visibility = View.GONE
        } else {
            headerRegular.visibility = View.GONE
            headerSignIn.visibility = View.VISIBLE
            generateData()
        }
    }

    // Builds twenty XP items worth 2000 or 4000: nextInt(2) gives 0 or 1, adding 1 gives 1 or 2,
    // and that times 2000 is the value. Item positions index the achievments string array, so a
    // tap at position 3 unlocks strings[3], and the array needs at least twenty entries for every
    // position to map.
    fun generateData() {

        xpList = ArrayList<XpModel>()
        xpString = ArrayList<String>()

        val strings = resources.getStringArray(R.array.achievments)
        val random = Random();
        for (i in 0 until 20) {
            (xpList as ArrayList<XpModel>).add(XpModel((random.nextInt(2) + 1) * 2000, false))
        }

        adapter = AdapterMain().apply {
            setNewData(xpList)
            this.openLoadAnimation()
        }
        // On a child view click, the achievement id for the tapped position is saved under ach,
        // ads are shown, the item is marked touched and redrawn, and the saved id is read back and
        // unlocked.
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                Prefs.putString("ach", strings[position])
                heyzap()
                (adapter.data[position] as XpModel).touched = true
                adapter.notifyItemChanged(position)
                // Lets the load animation play again for items that reappear, not only the first
                // time they are shown.
                adapter.isFirstOnly(false)
                // Prefs returns the value stored a few lines above, so this unlocks
                // strings[position].
                unlockAchievment(Prefs.getString("ach", "")!!)
            }
        })
        recyclerMain.adapter = adapter
    }

    /**
     * heyzap intrestial
     */
    protected fun heyzap() {

        // Consent is set before any display call in this method.
        HeyzapAds.setGdprConsent(true, applicationContext)

        //display heyzap
        InterstitialAd.display(this)
        // The interstitial is tried unconditionally, while the video is shown only once the heyzap
        // network reports it is initialised.
        if (HeyzapAds.isNetworkInitialized(heyzap)) {
            VideoAd.display(this,heyzap)
        }

        // Each network event is logged and starts a new video fetch with no tag.
        HeyzapAds.setNetworkCallbackListener(object : HeyzapAds.NetworkCallbackListener {
            override fun onNetworkCallback(network: String?, callback: String?) {

                System.out.println(network + " " + callback)
                Log.e("Heyzap", network + " " + callback);
                VideoAd.fetch()
            }
        })


        // Interstitial status drives follow-up calls: when an ad becomes available a video is
        // shown, and when a fetch fails the interstitial display is tried again.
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

            override fun onAvailable(tag: String) {
                Log.e("Heyzap", "ads available")

                VideoAd.display(this@MainActivity)
            }

            override fun onFailedToFetch(tag: String) {

                Log.e("Heyzap", "ads failed to fetch");

                InterstitialAd.display(this@MainActivity)
            }

            override fun onAudioStarted() {
                Log.e("Heyzap", "heyzap ads audio started");
            }

            override fun onAudioFinished() {
                Log.e("Heyzap", "heyzap ads audio finished");
            }
        })

    }


    override fun onResume() {
        super.onResume()
    }

    override fun onConnectionFailed(result: ConnectionResult) {

          }


    // The GoogleApiClient built here is stored but not connected. The local signInClient shadows
    // the field and only supplies the intent, whose result comes back to onActivityResult under
    // RC_SIGN_IN.
    private fun signIn() {
        googleApiClient = GoogleApiClient.Builder(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build()
        val signInClient = GoogleSignIn.getClient(
                this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)

        val signInIntent = signInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    // Unlike signIn, this assigns the signInClient field, and it reports the outcome only through
    // handleHeader.
    private fun signInSilently() {
        signInClient = GoogleSignIn.getClient(
                this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
        signInClient.silentSignIn().addOnCompleteListener(
                this,
                object : OnCompleteListener<GoogleSignInAccount> {
                    override fun onComplete(task: Task<GoogleSignInAccount>) {
                        if (task.isSuccessful) {
                            signedInAccount = task.result!!
                            handleHeader(true)
                        } else {
                            handleHeader(false)
                        }
                    }
                })
    }

    // Copies the last signed-in account into signedInAccount when one exists, so later achievement
    // unlocks have an account.
    private fun isSignedIn(): Boolean {
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            signedInAccount = GoogleSignIn.getLastSignedInAccount(this)!!
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only the sign-in request is handled here; any other request code is passed to super
        // alone.
        if (requestCode == RC_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent)
            if (result.isSuccess()) {
                // The signed in account is stored in the result.

                handleSignInResult(result)
                // Assigns the same account that handleSignInResult has already stored.
                signedInAccount = result.signInAccount!!
            } else {
                // A null or empty status message is replaced by a fixed text so the dialog always
                // shows something.
                var message = result.getStatus().getStatusMessage()
                if (message == null || message.isEmpty()) {
                    message = "sign in other error"
                }
                AlertDialog.Builder(this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show()
            }
        }
    }

    // Saves the sign-in flag and profile fields so later launches can choose the header from
    // Prefs, then refreshes the header, greeting and avatar. onActivityResult calls this only
    // after a successful result.
    private fun handleSignInResult(result: GoogleSignInResult) {
        Log.d("booster", "handleSignInResult:" + result.isSuccess());

        if (result.isSuccess()) {
            Prefs.putBoolean("isSignIn", true)

            // Signed in successfully, show authenticated UI.
            signedInAccount = result.getSignInAccount()!!
            Prefs.putString("name", signedInAccount.getDisplayName())
            Prefs.putString("avatar", signedInAccount.getPhotoUrl().toString())
            Prefs.putString("id", signedInAccount.getId())
            Prefs.putString("tokenId", signedInAccount.getIdToken())

            Log.v("booster", signedInAccount.photoUrl.toString())

            // The flag was set to true just above, so this shows the signed-in header and rebuilds
            // the list.
            handleHeader(Prefs.getBoolean("isSignIn", false))
            findViewById<TextView>(R.id.textUserName).setText("welcome dear " + Prefs.getString("name", ""))
            // The same placeholder image is shown while loading and if loading fails.
            Picasso.get().load(Prefs.getString("avatar", ""))
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .into(imageProfile)

        } else {
            Toast.makeText(this, "sorry there is a problem", Toast.LENGTH_SHORT).show()
        }
    }


    //method for unlock accomplishment
    var TAG = "booster"

    // Sends the unlock for the stored account; the returned task is not observed, so neither
    // success nor failure is reported here.
    fun unlockAchievment(achievement: String) {
        Log.v(TAG, "unlock call : " + achievement)
        Games.getAchievementsClient(this, signedInAccount)
                .unlockImmediate(achievement)
    }


}
