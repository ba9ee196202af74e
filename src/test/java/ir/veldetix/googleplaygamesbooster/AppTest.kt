/*
 * Runs the app's screens under Robolectric and checks what they show, store in Prefs and log,
 * against the stubbed ads, games and preferences libraries. Every test starts from
 * createProviders, then builds activities with launch or Robolectric.buildActivity and advances
 * the main looper so that posted and delayed work runs before the assertions. signIn clicks the
 * sign-in button, takes the request that the click started and returns a result intent carrying a
 * Status and an optional account, which is how the signed-in cases get their state. Ad assertions
 * read the messages the ad stub logs under its tag, so they see every fetch, show and failure.
 */
package ir.veldetix.googleplaygamesbooster

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes.SIGN_IN_FAILED
import com.google.android.gms.auth.api.signin.internal.zzp
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.Status
import com.google.android.gms.games.Games
import com.heyzap.sdk.ads.InterstitialAd
import com.heyzap.sdk.ads.VideoAd
import com.pixplicity.easyprefs.library.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * A getter, so each read gives a fresh list holding everything logged under the ad stub's tag
     * up to that moment.
     */
    private val adLog get() = ShadowLog.getLogsForTag("HeyzapSDK").map { it.msg }

    /**
     * Runs before every test, so the manifest's providers exist before any activity is created.
     */
    @Before
    fun host() = createProviders()

    /** An account as Google's sign-in service hands it back, valid for [secondsLeft]. */
    private fun account(secondsLeft: Long) = GoogleSignInAccount.zaa("""{"id":"42","displayName":"Ada",
        "photoUrl":"file:/missing/ada.png","obfuscatedIdentifier":"42","grantedScopes":[],
        "expirationTime":${System.currentTimeMillis() / 1000 + secondsLeft}}""")

    /**
     * launch runs create, start, resume and visible; the cast holds because the intent names
     * MainActivity.
     */
    private fun main() = launch(Intent(app, MainActivity::class.java)) as MainActivity

    /** Touches the sign-in button and answers its request as Google's sign-in service would. */
    private fun signIn(resultCode: Int, status: Status, account: GoogleSignInAccount? = null): MainActivity {
        val main = main()
        // The tap lands on the button that SignInButton holds.
        main.findViewById<SignInButton>(R.id.buttonSignIn).getChildAt(0).performClick()
        // Fails if the click started nothing; the request code check proves the intent is the
        // activity's own sign-in request.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(main.RC_SIGN_IN, request.requestCode)
        // A null account still adds the key with no value, so a failure result carries only the
        // status.
        val result = Intent().putExtra("googleSignInStatus", status).putExtra("googleSignInAccount", account)
        shadowOf(main).receiveResult(request.intent, resultCode, result)
        // One second of looper time lets the result's posted work and short delays finish before
        // the caller asserts.
        looper.idleFor(Duration.ofSeconds(1))
        return main
    }

    /**
     * A successful result with an account that expires an hour from now.
     */
    private fun signedIn() = signIn(Activity.RESULT_OK, Status.RESULT_SUCCESS, account(3600))

    /**
     * False for both INVISIBLE and GONE.
     */
    private fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Turns a color resource into the ARGB int that TextView.currentTextColor returns, so the two
     * compare directly.
     */
    private fun color(id: Int) = ContextCompat.getColor(app, id)

    @Test
    fun appConfiguresPrefsForEveryScreen() {
        // Proves the manifest's application class is App.
        assertTrue(app is App)
        Prefs.putString("name", "Ada")
        // Reading back through the default preferences shows that Prefs was built on them.
        assertEquals("Ada", PreferenceManager.getDefaultSharedPreferences(app).getString("name", null))
    }

    @Test
    fun splashShowsAdsThenOpensMain() {
        val splash = launch(launcherIntent())
        // The splash's content is a single TextView rather than an inflated layout.
        val content = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals(app.getString(R.string.app_name), content.text)
        assertTrue(adLog.containsAll(listOf("interstitial default shown in Splash", "video heyzap shown in Splash")))
        // An available interstitial shows a video, whose network callback fetches the next one.
        InterstitialAd.fetch()
        // The video was shown and fetched again, so displaying it did not leave its tag used up.
        assertTrue("video default shown in Splash" in adLog && VideoAd.isAvailable("default"))
        // A splash left by back during the delay opens nothing; only the first opens the main screen.
        Robolectric.buildActivity(Splash::class.java).setup().also { it.get().onBackPressed() }.pause().stop().destroy()
        // Ten seconds covers the splash delay, so the first splash's pending start has run.
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Only one intent was queued, so the splash closed by back started nothing.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun signedOutMainOffersSignInAndFetchesAds() {
        val main = main()
        assertTrue(visible(main, R.id.headerRegular) && visible(main, R.id.buttonSignIn))
        assertEquals(View.GONE, main.findViewById<View>(R.id.headerSignIn).visibility)
        // These fetches are the ones HeyzapAds.start makes for its own network, plus the offer
        // wall's fetch.
        assertTrue(adLog.containsAll(listOf("video heyzap fetched", "interstitial heyzap fetched", "offerwall default fetched")))
        // The default interstitial was tried: its log line is either a show or a not available,
        // never only the fetch.
        assertTrue(adLog.any { it.startsWith("interstitial default ") && !it.endsWith("fetched") })
    }

    @Test
    fun signInShowsProfileAndList() {
        val main = signedIn()
        assertTrue(Prefs.getBoolean("isSignIn", false) && visible(main, R.id.headerSignIn))
        assertEquals(View.GONE, main.findViewById<View>(R.id.headerRegular).visibility)
        assertEquals("42", Prefs.getString("id", null))
        assertEquals("welcome dear Ada", main.findViewById<TextView>(R.id.textUserName).text.toString())
        val avatar = main.findViewById<ImageView>(R.id.imageProfile).drawable
        // With the photo at a file that is missing, the image keeps the placeholder resource.
        assertEquals(R.drawable.place_holder, shadowOf(avatar).createdFromResId)
        assertEquals(20, main.findViewById<RecyclerView>(R.id.recyclerMain).adapter!!.itemCount)
    }

    @Test
    fun failedSignInShowsStatusMessageOrFallback() {
        // A status with a message shows that message; one without a message shows the fallback
        // text.
        for ((status, text) in listOf(Status(SIGN_IN_FAILED, "no network") to "no network",
                Status(SIGN_IN_FAILED) to "sign in other error")) {
            signIn(Activity.RESULT_CANCELED, status)
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(text, dialog.findViewById<TextView>(android.R.id.message).text.toString())
        }
    }

    @Test
    fun returningPlayerIsRefreshedSilentlyOrFallsBack() {
        for (valid in listOf(true, false)) {
            Prefs.putBoolean("isSignIn", true)
            // Where GoogleSignIn.getLastSignedInAccount finds it, as the sign-in service stores it.
            zzp.zzd(app).zzc(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN, account(if (valid) 3600 else -3600))
            // Only created, so the adapter made in onCreate can be compared with the one that
            // exists after the silent refresh.
            val controller = Robolectric.buildActivity(MainActivity::class.java).create()
            val first = controller.get().adapter
            val main = controller.start().resume().visible().get()
            // Runs the silent sign-in's posted result before the headers are read.
            looper.idle()
            assertEquals(valid, visible(main, R.id.headerSignIn))
            assertEquals(!valid, visible(main, R.id.headerRegular))
            // A successful silent refresh replaces the adapter rather than reusing it.
            if (valid) assertNotSame(first, main.adapter)
        }
    }

    @Test
    fun xpListHasTwentyRowsOf2000Or4000() {
        val main = signedIn()
        val list = main.findViewById<RecyclerView>(R.id.recyclerMain)
        val adapter = main.adapter
        assertEquals(adapter, list.adapter)
        assertEquals(20, adapter.itemCount)
        assertTrue(adapter.data.all { it.xp == 2000 || it.xp == 4000 })
        // Guards the loop below, which would otherwise pass with no row laid out.
        assertTrue(list.childCount > 0)
        for (row in (0 until list.childCount).map { list.getChildAt(it) }) {
            // Maps each laid-out row back to its data index instead of assuming child order equals
            // position.
            val xp = adapter.data[list.getChildAdapterPosition(row)].xp
            val title = row.findViewById<TextView>(R.id.textItemMainTitle)
            assertEquals("to get $xp XP touch the button", title.text.toString())
            assertEquals("get $xp XP", row.findViewById<TextView>(R.id.buttonItemMainShowVideo).text.toString())
            // Untouched rows keep colorPrimaryDark.
            assertEquals(color(R.color.colorPrimaryDark), title.currentTextColor)
        }
    }

    @Test
    fun rowButtonEarnsThatRowsAchievement() {
        val main = signedIn()
        val list = main.findViewById<RecyclerView>(R.id.recyclerMain)
        // The log size before the click, so any growth shows that the click displayed an ad.
        val ads = adLog.size
        list.getChildAt(1).findViewById<View>(R.id.buttonItemMainShowVideo).performClick()
        looper.idleFor(Duration.ofSeconds(1))
        // Row 1 unlocks the achievement at index 1 of the same array.
        val id = app.resources.getStringArray(R.array.achievments)[1]
        assertEquals(id, Prefs.getString("ach", null))
        // Only the clicked row is marked touched.
        assertTrue(adLog.size > ads && main.adapter.data[1].touched && !main.adapter.data[0].touched)
        fun title(row: Int) = list.getChildAt(row).findViewById<TextView>(R.id.textItemMainTitle).currentTextColor
        assertEquals(color(R.color.colorAccent), title(1))
        assertEquals(color(R.color.colorPrimaryDark), title(0))
        // The Games stub recorded the unlock under the account id from account().
        assertTrue(id in Games.unlocked["42"]!!)
    }

    @Test
    fun offerWallShowsWhenAvailableElseToasts() {
        val button = main().findViewById<View>(R.id.buttonOfferwall)
        button.performClick()
        // The first click finds the offer wall that was fetched when the screen was created.
        assertTrue(adLog.containsAll(listOf("offerwall closeOnRedirect=true", "offerwall default shown in MainActivity")))
        button.performClick()
        // That display used up the single fetched offer wall, so the second click toasts instead.
        assertEquals("offerwall not initialized yet :)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun currencyUpdateToastsTheCurrencyId() {
        main()
        // The stub answers the currency request at once with the id it was asked for, and the
        // screen toasts that id.
        assertEquals("gold_coin", ShadowToast.getTextOfLatestToast())
    }
}
