/*
 * Unchecked error carrying a numeric code, the message, and optional debug text and data.
 */
package com.xd.intl.common.base

class XDGError @JvmOverloads constructor(
    val code: Int,
    message: String?,
    val detailDebugMsg: String? = null,
    val errorDataMap: Map<String, Any?>? = null
) : RuntimeException(message)
