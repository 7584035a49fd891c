/*
 * Renders text as a black-and-white QR code bitmap with ZXing and can stamp a logo and a caption
 * in its centre. createQrCode encodes the content with high error correction and no margin, then
 * copies the bit matrix row by row into an RGB_565 bitmap. When a logo is given, it hands that
 * bitmap to composeQrWithLabel. Both methods build their bitmaps with display metrics from
 * AppContext, so that context must be set up first.
 */
package com.velvibex.baselibrary.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.io.IOException
import java.util.HashMap

object QrCodeUtils {

    /**
     * Returns null when content is null or empty, or when encoding throws. The width and height
     * set both the matrix size and the bitmap size in pixels.
     */
    fun createQrCode(content: String?, width: Int, height: Int, logo: Bitmap?): Bitmap? {
        try {
            if (content != null && "" != content) {
                val hints = HashMap<EncodeHintType, Any>()
                hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                // High error correction keeps the code scannable while the logo covers its centre.
                hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H //容错级别
                hints[EncodeHintType.MARGIN] = 0 //设置空白边距的宽度
                val bitMatrix = QRCodeWriter().encode(
                    content,
                    BarcodeFormat.QR_CODE,
                    width,
                    height,
                    hints
                )
                // Pixel (x, y) goes to index y * width + x; with width 200, (3, 1) lands at index
                // 203.
                val pixels = IntArray(width * height) // 二维数组转换成一维数组(一直横着排)
                for (y in 0 until height) {
                    for (x in 0 until width) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = Color.BLACK //黑色
                        } else {
                            pixels[y * width + x] = Color.WHITE //白色
                        }
                    }
                }
                val bitmap = Bitmap.createBitmap(
                    AppContext.getContext().resources.displayMetrics,
                    width,
                    height,
                    Bitmap.Config.RGB_565
                )
                bitmap.setPixels(
                    pixels,
                    0,
                    width,
                    0,
                    0,
                    width,
                    height
                ) //将刚才的二维数组中的颜色数据赋值给这个bitmap对象的每个像素点
                if (logo == null) {
                    return bitmap //将生成的二维码bitmap对象返回
                } else {
                    //将logo水印添加到二维码中
                    return composeQrWithLabel(bitmap, logo)
                }
            }
        } catch (e: WriterException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    private fun composeQrWithLabel(qrCode: Bitmap?, logo: Bitmap?): Bitmap? {
        if (qrCode == null) {
            return null
        }
        if (logo == null) {
            return qrCode
        }
        val qrCodeWidth = qrCode.getWidth()
        val qrCodeHeight = qrCode.getHeight()
        // The white box is 20 pixels larger than the logo in each dimension. The logo sits 10
        // pixels in from the box's left edge at its top, which leaves a 20-pixel strip below for
        // the caption.
        val logoWidth = logo.getWidth() + 20
        val logoHeight = logo.getHeight() + 20
        if (qrCodeWidth == 0 || qrCodeHeight == 0) {
            return null
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrCode
        }
        var result: Bitmap? = null
        val displayMetrics = AppContext.getContext().resources.displayMetrics
        val newBitmap = Bitmap.createBitmap(displayMetrics, qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888)
        val logoMatrix = Bitmap.createBitmap(displayMetrics, logoWidth, logoHeight, Bitmap.Config.ARGB_8888)
        logoMatrix.eraseColor(Color.WHITE)
        try {
            val canvas = Canvas(newBitmap)
            canvas.drawBitmap(qrCode, 0f, 0f, null)
            // Centres the white box: a 300x300 code with a 60x60 box gives left = top = 120.
            val left = (qrCodeWidth - logoWidth) / 2f
            val top = (qrCodeHeight - logoHeight) / 2f
            canvas.drawBitmap(logoMatrix, left, top, null)
            canvas.drawBitmap(logo, left + 10, top, null)
            val mPaint = Paint()
            mPaint.textSize = 18f
            mPaint.isAntiAlias = true
            // The fixed caption is drawn at size 18, starting 1 pixel in from the box's left edge,
            // with its baseline 8 pixels above the box's bottom edge.
            canvas.drawText(
                "手机扫码支付",
                left + 1, top + logoHeight - 8,
                mPaint
            )
            canvas.save()
            canvas.restore()
            result = newBitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
