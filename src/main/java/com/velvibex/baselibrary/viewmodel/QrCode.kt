/*
 * Immutable value holding a status code, QR URL, error message and flag.
 */
package com.velvibex.baselibrary.viewmodel

data class QrCode(val status: Int,
                  val qrCodeUrl: String = "",
                  val errMsg: String = "",
                  val needCreateQrBitmapLocal: Boolean = false)
