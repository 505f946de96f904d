/*
 * A payment outcome: a numeric code with an optional message.
 */
package com.xd.intl.payment.wallet

data class XDGPaymentResult(
    val code: Int,
    val message: String?
)
