package com.fennevex.base.utils

/**
 * All four switches are false, the same as FennevexGooglePlay and Zyle.
 */
class Imaxx : Flavor(
    canWxShare = false,
    canOneKeyLogin = false,
    canPush = false,
    isKr = false
)
