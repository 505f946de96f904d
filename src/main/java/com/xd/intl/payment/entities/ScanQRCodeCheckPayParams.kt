package com.xd.intl.payment.entities

/**
 * The body of a create-order request.
 */
data class ScanQRCodeCheckPayParams(
    val roleId: String?,
    val serverId: String?,
    val channelType: Int,
    val currency: String,
    val orderType: Int,
    val gameOrderId: String?,
    val productQuantity: Int,
    val productId: String?,
    val ext: String?,
    val userId: String?,
    val remark: String,
    val eventSessionId: String?,
    val price: String?,
    val priceMicros: String,
    val subChannelCode: String
)
