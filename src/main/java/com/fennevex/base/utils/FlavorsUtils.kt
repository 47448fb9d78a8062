/*
 * Chooses one Flavor when the object is first accessed, by matching the app's package name from
 * AppUtils.getAppInfo() exactly against a fixed list. Any package name not listed, including one
 * that differs only by a suffix, falls back to FennevexGooglePlay. getCurrentFlavor returns that
 * same instance on every call. Because Flavor's switches are var, a change made through it is seen
 * by all later callers.
 */
package com.fennevex.base.utils

import com.xuexiang.xutil.app.AppUtils

object FlavorsUtils {
    private val currentFlavor: Flavor

    init {
        val info = AppUtils.getAppInfo()
        val packageName = info.packageName
        currentFlavor = when (packageName) {
            "com.fennevex.app" -> {
                FennevexChina()
            }
            "com.lynkbeyhw.app" -> {
                FennevexGooglePlay()
            }
            "com.iroom.app" -> {
                IRoom()
            }
            "com.shinilcc.app" -> {
                Shinil()
            }
            "com.lbimaxx.app" -> {
                Imaxx()
            }
            "com.lbsoundpanda.app" -> {
                Panda()
            }
            "com.zyle.app" -> {
                Zyle()
            }
            "com.lbiclebo.app" -> {
                Iclebo()
            }
            else -> {
                FennevexGooglePlay()
            }

        }


    }

    fun getCurrentFlavor(): Flavor {
        return currentFlavor
    }



}
