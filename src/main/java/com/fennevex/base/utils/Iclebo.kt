/*
 * Flavor with the three feature switches false and isKr true.
 */
package com.fennevex.base.utils

class Iclebo : Flavor(
    canWxShare = false,
    canOneKeyLogin = false,
    canPush = false,
    isKr = true
)
