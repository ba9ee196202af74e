/*
 * Sets up the Prefs store once at application start, in private mode, named after the package and
 * backed by the default shared preferences.
 */
package ir.veldetix.googleplaygamesbooster

import android.content.ContextWrapper
import android.support.multidex.MultiDexApplication

import com.pixplicity.easyprefs.library.Prefs

class App : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        //Prefs
        Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(packageName)
                .setUseDefaultSharedPreference(true)
                .build();

    }
}
