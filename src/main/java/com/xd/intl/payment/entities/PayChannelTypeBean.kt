/*
 * Holds a payment channel's type, name and sub-channel code; generateByPayType maps "Alipay" and
 * "WeChatPay" to fixed values, both with type 13, and throws IllegalArgumentException for any
 * other string.
 */
package com.xd.intl.payment.entities

data class PayChannelTypeBean(
    val channelType: Int,
    val channelName: String,
    val subChannelCode: String
) {
    companion object {
        @JvmStatic
        fun generateByPayType(payType: String) = when (payType) {
            "Alipay" -> PayChannelTypeBean(13, "Alipay", "alipay_qr")
            "WeChatPay" -> PayChannelTypeBean(13, "WeChatPay", "wx_pub_qr")
            else -> throw IllegalArgumentException("Unknown pay type: $payType")
        }
    }
}
