/*
 * Sealed base holding four mutable switches that each subclass sets when constructed.
 */
package com.fennevex.base.utils

sealed class Flavor(
    var canWxShare: Boolean,
    var canOneKeyLogin: Boolean,
    var canPush: Boolean,
    var isKr: Boolean
) {

}
