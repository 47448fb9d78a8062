/*
 * Returns the default locale's language code unchanged, except for Chinese. Chinese becomes
 * "zh-Hans" when the country is CN or the locale string contains "Hans", and "zh-Hant" otherwise;
 * for example, zh_TW gives "zh-Hant".
 */
package com.fennevex.base.utils

import java.util.Locale

object LanguageUtil {
    fun getSystemLanguage(): String {
        var language = Locale.getDefault().language
        when (language) {
            "en" -> {
            }
            "zh" -> {
                language = if (Locale.getDefault().country == "CN") {
                    "zh-Hans"
                } else {
                    if (Locale.getDefault().toString().contains("Hans")) "zh-Hans" else "zh-Hant"
                }
            }
            "ko" -> {
                language = "ko"
            }
        }


        return language
    }
}
