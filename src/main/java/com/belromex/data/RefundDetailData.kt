/*
 * Models a refund dispute detail: carrier tracking, pickup and receiving addresses, store
 * location, and a dispute journal summary holding items and a timeline of changes with labels and
 * proof images. Most nullable properties have getters that return an empty string or a new empty
 * list when the backing field is null, so readers skip null checks while the stored value stays
 * null. All nested classes are `inner`, so each instance needs an enclosing RefundDetailData.
 * Reading imageUrlList strips empty entries from the stored proof-image list in place.
 */
package com.belromex.data

import android.text.TextUtils
import com.belromex.bean.DisputeType

class RefundDetailData {
    var lastDelivery: LastDelivery? = null // 承运商信息

    var updatedAt: Long = 0

    var pickupDate: String = "" // 预计取件时间

    var pickupAddress: PickupAddress? = null

    var receivingAddress: ReceivingAddress? = null

    /**
     * Coordinates are kept as nullable strings with no empty-string fallback, unlike the nested
     * models.
     */
    var longitude: String? = null
    var latitude: String? = null
    var storeAddress: String? = null
    var disputeJournalSummary: DisputeJournalSummary? = null
    get() {
        // The default summary is created on each read and never stored, so changes made to it are
        // lost and two reads give different objects.
        if(field == null){
            return DisputeJournalSummary()
        }
        return field
    }


    inner class LastDelivery { // 承运信息
        var ftime: String = "" // 时间

        var context: String = "" // 地点和跟踪描述
    }

    inner class PickupAddress {
        var city: String = ""

        var address: String = ""

        var consignee: String = ""

        var phone: String = ""

        var province: String = ""

        var area: String = ""
    }

    inner class ReceivingAddress {
        var contacts: String = ""

        var contactsNumber: String = ""

        var shippingAddress: String = ""
    }


    inner class DisputeJournalSummary {
        var amount: Double = 0.0

        /**
         * Setting null still stores null; only the getter swaps in "", and the same holds for the
         * other string getters below.
         */
        var disputeApplyReason: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }

        var disputeJournalId: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }

        var disputeJournalCode: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }

        var updatedAt: Long = 0

        var disputeJournalItems: List<DisputeJournalItem>? = null
            get() {
                if (field == null) {
                    // A new empty list is returned on every null read, so adding to it does not
                    // change the stored field.
                    return ArrayList()
                }
                return field
            }

        var operateTitle: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }

        var operateTitleArgsText: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }

        /**
         * This property has no fallback getter, so unlike its neighbours it can read as null.
         */
        var operateTitleArgsType: String? = null

        var dynamicChangeSummaryList: List<DynamicChangeSummary>? = null
            get() {
                if (field == null) {
                    return ArrayList()
                }
                return field
            }
        var disputeStatus = 0
        var refundDeliveryType: Int = 0
        var orderNo: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }
        //快递承运商code
        var freightCarrier: Int = 0

        var disputeType = 0
        val disputeTypeText: String
            get() {
                // Any disputeType that matches neither DisputeType.REFUND.index nor
                // DisputeType.REFUND_GOODS.index, including an unset value that matches neither,
                // reads as the cancel-order text.
                return when (disputeType) {
                    DisputeType.REFUND.index -> "仅退款"
                    DisputeType.REFUND_GOODS.index -> "退货退款"
                    else -> "取消订单"
                }
            }

    }

    inner class DisputeJournalItem {
        var itemId: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }
        var itemName: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }
        var itemIconImageKey: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }
        var itemCount: Int = 0
    }

    inner class DynamicChangeSummary {
        var title: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }
        var dynamicTime: Long = 0
        var operatorLogo: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }

        var labelShowList: List<LabelShow>? = null
            get() {
                if (field == null) {
                    return ArrayList()
                }
                return field
            }

        /**
         * When the field is null the getter returns a detached empty list, so imageUrlList then
         * cleans a throwaway copy.
         */
        var imageProofUrlList: MutableList<String>? = null
            get() {
                if (field == null) {
                    return ArrayList()
                }
                return field
            }

        /**
         * 去除image可能非法的url
         */
        val imageUrlList: List<String>
            get() {
                // The getter never returns null, so this assertion cannot throw.
                val list = imageProofUrlList!!
                val deleteList = ArrayList<Int>()
                // Indices are collected from last to first so each removal leaves the indices
                // still pending unchanged; for ["a","","b",""] deleteList is [3,1], leaving
                // ["a","b"], whereas removing index 1 first would make index 3 out of range.
                for (i in list.indices.reversed()) {
                    // TextUtils.isEmpty is true for null or zero length, so whitespace-only URLs
                    // are kept.
                    if (TextUtils.isEmpty(list[i])) {
                        deleteList.add(i)
                    }
                }
                for (index in deleteList) {
                    // The Int argument removes by position and edits the stored list itself, so
                    // later reads of imageProofUrlList also lack the empty entries.
                    list.removeAt(index)
                }
                return list
            }

    }

    inner class LabelShow {
        var content: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }
        var key: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }
    }
}
