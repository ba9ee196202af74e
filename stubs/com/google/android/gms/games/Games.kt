// Stand-in for Google Play Games (play-services-games), a game service that is not rebuilt and that no
// registry here serves: a Games API that GoogleApiClient accepts, and an achievements client that
// records each unlock per account here, on the device.
package com.google.android.gms.games

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.internal.ClientSettings
import com.google.android.gms.common.internal.GmsClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Games {
    @JvmField val SCOPE_GAMES = Scope("https://www.googleapis.com/auth/games")

    @JvmField val API = Api("Games.API",
        object : Api.AbstractClientBuilder<GamesClient, Api.ApiOptions.NoOptions>() {
            override fun buildClient(context: Context, looper: Looper, settings: ClientSettings,
                    options: Api.ApiOptions.NoOptions?, callbacks: GoogleApiClient.ConnectionCallbacks,
                    failed: GoogleApiClient.OnConnectionFailedListener) =
                GamesClient(context, looper, settings, callbacks, failed)
        }, Api.ClientKey())

    /** Achievement ids unlocked so far, by account id. */
    val unlocked = HashMap<String?, MutableSet<String>>()

    fun getAchievementsClient(activity: Activity, account: GoogleSignInAccount) = AchievementsClient(account)

    class GamesClient(context: Context, looper: Looper, settings: ClientSettings,
            callbacks: GoogleApiClient.ConnectionCallbacks, failed: GoogleApiClient.OnConnectionFailedListener) :
        GmsClient<IInterface>(context, looper, 1, settings, callbacks, failed) {
        override fun getStartServiceAction() = "com.google.android.gms.games.service.START"
        override fun getServiceDescriptor() = "com.google.android.gms.games.internal.IGamesService"
        override fun createServiceInterface(binder: IBinder): IInterface? = null
    }
}

class AchievementsClient(private val account: GoogleSignInAccount) {
    /**
     * Completes at once and only records the id in Games.unlocked, whereas the real client sends
     * the unlock to the Play Games service and its task finishes when that call returns.
     */
    fun unlockImmediate(id: String): Task<Void> {
        Games.unlocked.getOrPut(account.id) { HashSet() }.add(id)
        Log.i("Games", "achievement $id unlocked for ${account.id}")
        return Tasks.forResult(null)
    }
}
