// Stand-in for what the Kotlin Android Extensions plugin generates for layout activity_main: the
// views MainActivity uses, found by their ids.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import ir.veldetix.googleplaygamesbooster.R

/**
 * Each access calls findViewById again, whereas the plugin's generated code caches each view per
 * activity.
 */
val Activity.headerRegular: View get() = findViewById(R.id.headerRegular)
val Activity.headerSignIn: View get() = findViewById(R.id.headerSignIn)
val Activity.buttonOfferwall: Button get() = findViewById(R.id.buttonOfferwall)
val Activity.recyclerMain: RecyclerView get() = findViewById(R.id.recyclerMain)
val Activity.imageProfile: ImageView get() = findViewById(R.id.imageProfile)
