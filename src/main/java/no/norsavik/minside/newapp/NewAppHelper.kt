/*
 * Holds the new app's package name and URL scheme, and asks the package manager whether that
 * package is installed.
 */
package no.norsavik.minside.newapp

import android.content.Context
import no.norsavik.minside.util.Util

object NewAppHelper {
    val newIceAppPackageName = "no.norsavik.app"
    val newIceAppUrlScheme = "iceapp://"

    @JvmStatic
    fun isNewAppInstalled(context: Context): Boolean {
        return Util.isAppInstalled(newIceAppPackageName, context.packageManager)
    }
}
