/*
 * One product's sale price, kept as a nullable string.
 */
package com.xd.intl.payment.entities

data class ProductSkuInfo(
    val salePrice: String?
)
