// Declares play-services-auth's local fallback module, so that with Google Play services absent (as on
// the test host) the sign-in client answers at once instead of waiting for the service.
package com.google.android.gms.dynamite.descriptors.com.google.android.gms.auth.api.fallback

object ModuleDescriptor {
    /**
     * MODULE_ID equals the package path that follows descriptors in this object's package.
     */
    const val MODULE_ID = "com.google.android.gms.auth.api.fallback"
    const val MODULE_VERSION = 1
}
