// Stand-in for EasyPrefs (com.pixplicity.easyprefs), which no registry here serves: static access to
// one SharedPreferences that Builder sets up.
package com.pixplicity.easyprefs.library

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object Prefs {
    private lateinit var prefs: SharedPreferences

    class Builder {
        private lateinit var context: Context
        private var mode = Context.MODE_PRIVATE
        private var name: String? = null
        private var useDefault = false

        fun setContext(context: Context) = apply { this.context = context }
        fun setMode(mode: Int) = apply { this.mode = mode }
        fun setPrefsName(name: String) = apply { this.name = name }
        fun setUseDefaultSharedPreference(useDefault: Boolean) = apply { this.useDefault = useDefault }

        fun build() {
            // Without a name and without the default flag, null is passed as the name, whereas
            // EasyPrefs falls back to the package name.
            prefs = if (useDefault) PreferenceManager.getDefaultSharedPreferences(context)
            else context.getSharedPreferences(name, mode)
        }
    }

    fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
}
