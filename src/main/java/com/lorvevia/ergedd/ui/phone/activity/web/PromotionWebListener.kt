/*
 * Extends BaseWebListener with the events a promotion web page reports to its native host, from
 * user selections and payment parameters to closing, refreshing and scroll position.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import com.lorvevia.ergedd.data.ActivityInfo
import com.lorvevia.ergedd.data.CarouseBannerData
import com.lorvevia.ergedd.view.vlog.listener.BaseWebListener

interface PromotionWebListener : BaseWebListener {
    fun onTabSelected(position: Int)
    fun onPriceSelected(priceContent: ActivityInfo.PriceContent)
    fun onPromotionClicked(promotionBean: CarouseBannerData.PromotionBean)
    fun onPaymentParams(productId: String?, orderId: String?, originPrice: String?, totalPrice: String?, type: String?, freeCoupon: String?)
    fun onClose()
    fun onRefresh()
    fun onPageScrolled(height: Int)
}
