/*
 * Refund amount and currency; price stays outside equals and hashCode.
 */
package com.xd.intl.payment.entities

data class RefundDetails(
    val currency: String?,
    val refundAmount: String?
) {
    var price: String? = null
}
