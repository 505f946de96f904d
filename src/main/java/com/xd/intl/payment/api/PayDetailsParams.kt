/*
 * Caller order details: role, server, game order, product and extra, all nullable.
 */
package com.xd.intl.payment.api

data class PayDetailsParams(
    val roleId: String?,
    val serverId: String?,
    val gameOrderId: String?,
    val productId: String?,
    val ext: String?
)
