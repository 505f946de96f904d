/*
 * Renders a URL as a QR code bitmap with ZXing. The text is encoded as UTF-8 into a BitMatrix with
 * the given margin, each module becomes an opaque black or white pixel, and the pixel array is
 * copied into a new ARGB_8888 bitmap of the matrix's size.
 */
package com.xd.intl.payment.utils

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix

import java.util.EnumMap

object QRCodeUtils {

    /**
     * 生成二维码，仅用于 CNPay 支付
     */
    @Suppress("SameParameterValue")
    @JvmStatic
    fun generateQRCode4CNPay(url: String, width: Int, height: Int, margin: Int? = 0): Bitmap? {

        // 生成二维码
        // 中文编码，边缘填充
        val hints: MutableMap<EncodeHintType, Any?> = EnumMap(EncodeHintType::class.java)
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        // With the default of 0, no quiet-zone border is added around the code.
        hints[EncodeHintType.MARGIN] = margin

        try {
            val bitMatrix: BitMatrix =
                MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints)
            // The layout is row-major: module (x, y) goes to index y * width + x. For example,
            // x=3, y=2 in a 100-wide matrix lands at 203, which matches the stride passed to
            // setPixels.
            val pixels = IntArray(bitMatrix.height * bitMatrix.width)
            for (y in 0 until bitMatrix.height) {
                for (x in 0 until bitMatrix.width) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * bitMatrix.width + x] = Color.BLACK
                    } else {
                        pixels[y * bitMatrix.width + x] = Color.WHITE
                    }
                }
            }

            val bitmap = Bitmap.createBitmap(bitMatrix.width, bitMatrix.height,
                Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height)
            return bitmap
        } catch (e: WriterException) {
            return null
        }
    }
}
