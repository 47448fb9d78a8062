/*
 * Flavor with all four switches false, also FlavorsUtils' fallback flavor.
 */
package com.fennevex.base.utils

class FennevexGooglePlay : Flavor(
    canWxShare = false,
    canOneKeyLogin = false,
    canPush = false,
    isKr = false
)
