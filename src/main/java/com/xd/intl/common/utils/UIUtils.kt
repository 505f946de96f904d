/*
 * Converts dp to rounded pixels by system or context density; 10dp at density 2.75 gives 28.
 */
package com.xd.intl.common.utils

import android.content.Context
import android.content.res.Resources

object UIUtils {

    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
