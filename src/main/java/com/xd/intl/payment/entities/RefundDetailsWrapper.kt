/*
 * Returned by fetchRefundList: refund entries plus a string-to-string SKU price map.
 */
package com.xd.intl.payment.entities

data class RefundDetailsWrapper(
    val refundDetailsList: List<RefundDetails>,
    val skuPriceMap: Map<String, String>
)
