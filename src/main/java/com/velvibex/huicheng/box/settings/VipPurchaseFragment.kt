/*
 * Runs the VIP purchase screen: it binds product and payment-type lists to one fragment-scoped
 * view model, then calls start() on that model. The screen then reacts to two LiveData streams
 * from the model. QR code updates either draw a QR bitmap locally with an overlay or fetch a ready
 * image through Glide. Both paths give the image view the same square layout. A true pay result
 * swaps in the success view, sets RESULT_OK and closes the activity three seconds later.
 */
package com.velvibex.huicheng.box.settings

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velvibex.baselibrary.listener.IOnKeyListener
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.DensityUtils
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.QrCodeUtils
import com.velvibex.baselibrary.util.ToastUtils
import com.velvibex.baselibrary.util.postDelay
import com.velvibex.baselibrary.viewmodel.VipPurchaseViewModel
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.adapter.PayTypeAdapter
import com.velvibex.huicheng.box.adapter.ProductAdapter
import com.velvibex.huicheng.box.databinding.VipPurchaseFragmentBinding

class VipPurchaseFragment : BaseFragment<VipPurchaseFragmentBinding>(), IOnKeyListener {

    /**
     * viewModels() scopes the model to this fragment, and both adapters get this same instance, so
     * list selections and observed results go through one object.
     */
    private val vipPurchaseViewModel: VipPurchaseViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The screen starts with progress hidden; only a QR update with a non-empty URL calls
        // showProgress().
        hideProgress()

        vipPurchaseViewModel.qrCodeUrl.observe(viewLifecycleOwner) { qrCode ->
            qrCode?.let {
                if (it.qrCodeUrl.isNotEmpty()) showProgress() else hideProgress()
                // Only status 3 with a non-empty errMsg raises a toast; the rest of the update
                // still runs either way.
                if (it.status == 3 && it.errMsg.isNotEmpty()) {
                    ToastUtils.showDefault(it.errMsg)
                }
                if (it.needCreateQrBitmapLocal) {
                    // Build the QR code bitmap locally, with the overlay image on top
                    val height = binding.qrCode.width.coerceAtMost(binding.qrCode.height)
                    // The as? cast gives a null overlay instead of throwing when the mipmap isn't
                    // a BitmapDrawable.
                    val overlay =
                        (resources.getDrawable(R.mipmap.qr_code_overlay) as? BitmapDrawable)?.bitmap
                    // The side is the smaller of the view's width and height, so a 400x360 view
                    // gives a 360x360 QR code.
                    val qrBitmap =
                        QrCodeUtils.createQrCode(it.qrCodeUrl, height, height, overlay)
                    binding.qrCode.visibility = View.VISIBLE
                    // New params are built on each update: a square sized from the current view,
                    // right of the pay-type list, 80dp from the top and 50dp from the start.
                    val params = RelativeLayout.LayoutParams(height, height)
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.pay_type_listview)
                    params.topMargin = DensityUtils.dpToPx(80F)
                    params.marginStart = DensityUtils.dpToPx(50F)
                    binding.qrCode.layoutParams = params
                    binding.qrCode.setImageBitmap(qrBitmap)
                } else {
                    LogUtils.logDebug("load qrCode url ->" + it.qrCodeUrl)

                    // The view stays invisible until the listener receives a non-null bitmap, so a
                    // stale or empty image isn't shown during loading.
                    binding.qrCode.visibility = View.INVISIBLE
                    val url = it.qrCodeUrl
                    // preload() has no view target, so the listener puts the bitmap into the view
                    // itself. skipMemoryCache(true) makes a repeated URL bypass Glide's memory
                    // cache.
                    Glide.with(this)
                            .asBitmap()
                            .load(url)
                            .skipMemoryCache(true)
                            .placeholder(0)
                            .addListener(object : RequestListener<Bitmap?> {
                                override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Bitmap?>,
                                        isFirstResource: Boolean
                                ): Boolean {
                                    LogUtils.logWarn("glide onLoadFailed, url->$url")
                                    // On failure the image is cleared. Returning false leaves
                                    // Glide's own failure handling in place.
                                    binding.qrCode.setImageResource(0)
                                    return false
                                }

                                override fun onResourceReady(
                                        resource: Bitmap?,
                                        model: Any?,
                                        target: Target<Bitmap?>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                ): Boolean {
                                    LogUtils.logDebug("glide onResourceReady, url->$url")
                                    // A null resource leaves the view invisible.
                                    if (resource != null) {
                                        binding.qrCode.visibility = View.VISIBLE
                                        val height = binding.qrCode.width.coerceAtMost(binding.qrCode.height)
                                        val params =
                                                RelativeLayout.LayoutParams(height, height)
                                        params.addRule(RelativeLayout.RIGHT_OF, R.id.pay_type_listview)
                                        params.topMargin = DensityUtils.dpToPx(80F)
                                        params.marginStart = DensityUtils.dpToPx(50F)
                                        binding.qrCode.layoutParams = params
                                        binding.qrCode.setImageBitmap(resource)
                                    }
                                    return false
                                }

                            })
                            .preload()
                }
            }
        }
        vipPurchaseViewModel.payResult.observe(viewLifecycleOwner) { payResult ->
            LogUtils.logDebug("pay result ->$payResult")
            // A false result is only logged and leaves the pay layout as it is.
            if (payResult) {
                binding.payLayout.visibility = View.INVISIBLE
                binding.paySuccess.visibility = View.VISIBLE
                // The result is set before the delayed finish, so the calling activity receives
                // RESULT_OK. The activity?. calls do nothing if the fragment is detached by then.
                activity?.setResult(Activity.RESULT_OK)
                postDelay(3000) {
                    activity?.finish()
                }
            }
        }

        // The display name comes from the model once, when the view is created, and isn't
        // refreshed later.
        binding.account.text = "账号：${vipPurchaseViewModel.getDisplayName()}"

        binding.productListview.setHasFixedSize(false)
        // Nested scrolling is turned off for both lists.
        binding.productListview.isNestedScrollingEnabled = false
        binding.productListview.layoutManager = LinearLayoutManager(requireContext())
        binding.productListview.adapter = ProductAdapter(vipPurchaseViewModel)

        binding.payTypeListview.setHasFixedSize(false)
        binding.payTypeListview.isNestedScrollingEnabled = false
        binding.payTypeListview.layoutManager = LinearLayoutManager(requireContext())
        binding.payTypeListview.adapter = PayTypeAdapter(vipPurchaseViewModel)
        // INVISIBLE rather than GONE keeps the list's space, so the QR code, which is placed
        // RIGHT_OF this list, keeps its position.
        if (AppChannel.isDangbeiChannel()) {
            binding.payTypeListview.visibility = View.INVISIBLE
        }
        // start() is the last step, after both observers and both adapters are attached to the
        // model.
        vipPurchaseViewModel.start()
    }
}
