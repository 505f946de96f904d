package com.xd.intl.payment.entities

/**
 * status is one of "unpaid", "paid", "failed" and "cancelled".
 */
data class OrderStatusData(
    val status: String?
) {
    val isSuccess: Boolean get() = status == "paid"
    val isFailure: Boolean get() = status == "failed"
    val isCancel: Boolean get() = status == "cancelled"
}
