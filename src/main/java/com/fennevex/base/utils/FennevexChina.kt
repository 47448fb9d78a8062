/*
 * Flavor turning on canWxShare, canOneKeyLogin and canPush, with isKr false.
 */
package com.fennevex.base.utils

class FennevexChina : Flavor(
    canWxShare = true,
    canOneKeyLogin = true,
    canPush = true,
    isKr = false
)
