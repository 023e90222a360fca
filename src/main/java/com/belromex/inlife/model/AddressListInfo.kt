package com.belromex.inlife.model

import java.io.Serializable

/**
 * Answer of the address calls: the list for the address list, the saved address for a save.
 */
class AddressListInfo : Serializable {
    var addressList: MutableList<AddressListModel>? = null
    var address: AddressListModel? = null

    /**
     * One delivery address. It travels between screens as the "addressObject" extra and is sent
     * to the server as JSON by the save call; longitude and latitude are decimal strings.
     */
    class AddressListModel : Serializable {
        var id: String? = null
        var consignee: String? = null
        var mobile: String? = null
        var phone: String? = null
        var country: String? = null
        var countryCode: String? = null
        var province: String? = null
        var provinceCode: String? = null
        var city: String? = null
        var cityCode: String? = null
        var area: String? = null
        var areaCode: String? = null
        var town: String? = null
        var townCode: String? = null
        var address: String? = null
        var poiName: String? = null
        var doorNumber: String? = null
        var zip: String? = null
        var longitude: String? = null
        var latitude: String? = null
        var sellerAccountId: String? = null
        /** Account of the store that delivers to this address; null when no store serves it. */
        var accountId: String? = null

        override fun toString(): String {
            return "AddressListModel(id=$id, consignee=$consignee, province=$province, city=$city, area=$area, poiName=$poiName, doorNumber=$doorNumber)"
        }
    }
}
