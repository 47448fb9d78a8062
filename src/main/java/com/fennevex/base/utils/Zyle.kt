/*
 * Flavor with all four switches false.
 */
package com.fennevex.base.utils

class Zyle : Flavor(
    canWxShare = false,
    canOneKeyLogin = false,
    canPush = false,
    isKr = false
)
