/*
 * Popup dismiss listener that saves the address it was constructed with into
 * InLifeAddressCacheUtil2 when the popup closes.
 */
package com.belromex.inlife.fragment

import com.belromex.inlife.model.CacheAddress2
import com.belromex.tools.InLifeAddressCacheUtil2

import razerdp.basepopup.BasePopupWindow

class InLifeIndexSaveAddressDismissListener(private val latitude: Double, private val cityName: String, private val longitude: Double, private val isDefault: Boolean, private val addressDetail: String, private val isSelected: Boolean, private val contactName: String, private val contactPhone: String) : BasePopupWindow.OnDismissListener() {
    override fun onDismiss() {
        // Only latitude is checked, so an address with a nonzero latitude and a longitude of 0.0
        // is still saved.
        if (latitude != 0.0) {
            InLifeAddressCacheUtil2.getInstance()?.saveCacheAddress2(CacheAddress2(cityName, latitude, longitude, isDefault, addressDetail, isSelected, contactName, contactPhone))
        }
    }

}
