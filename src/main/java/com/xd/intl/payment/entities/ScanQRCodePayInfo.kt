/*
 * Serializable snapshot of a created QR-code order, built by CNPaymentComponent for the
 * scan-to-pay dialog.
 */
package com.xd.intl.payment.entities

import java.io.Serializable

data class ScanQRCodePayInfo(
    val payType: String,
    val payUrl: String,
    val tradeNo: String,
    val pollingTime: Int,
    val nowTime: Long,
    val timeExpire: Long,
    val amount: Double
) : Serializable
