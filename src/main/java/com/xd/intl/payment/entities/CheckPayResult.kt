package com.xd.intl.payment.entities

/**
 * The created order; timeExpire is in milliseconds, pollingTime in seconds.
 */
data class CheckPayResult(
    val payUrl: String,
    val tradeNo: String,
    val paymentEnvCode: Int,
    val pollingTime: Int,
    val timeExpire: Long
)
