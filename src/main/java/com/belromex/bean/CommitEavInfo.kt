/*
 * Builds a CommitEavInfo from a JSON object with Gson, filling packVo with a success value,
 * messages and a vo record of the evaluation's order items, comment text, images and delivery and
 * service levels. getInfo hands out one shared builder instance, while create returns a new
 * instance on every call.
 */
package com.belromex.bean

import com.google.gson.Gson
import org.json.JSONObject
import org.kymjs.kjframe.data.Entity

/**
 * Function:请求参数中的评价参数类
 */
class CommitEavInfo : Entity<Any>(), Entity.Builder<CommitEavInfo> {

    companion object {
        var commitEvaluate : CommitEavInfo? = null
        fun getInfo() : Entity.Builder<CommitEavInfo> {
            // Created on first call; later calls return the same instance.
            if (commitEvaluate == null) {
                commitEvaluate = CommitEavInfo()
            }
            return commitEvaluate as CommitEavInfo
        }
    }
    var packVo : PackVo? = null
    override fun create(jsonObject: JSONObject?) : CommitEavInfo? {
        // A null jsonObject yields an empty instance with packVo left null, never a null result.
        var info = CommitEavInfo()
        if(jsonObject != null){
            // Gson matches JSON keys to property names, so packVo is filled only from a "packVo"
            // key.
            info = Gson().fromJson(jsonObject.toString(),CommitEavInfo::class.java)
        }
        return info
    }

    data class PackVo(val success : String, val messages : String, val vo : VoInfo)


    data class VoInfo(val id : String,
                      val serialNumber : String?,
                      val userAccountId : String,
                      val orderItems : ArrayList<OrderItenInfo>,
                      val comments : String,
                      val images : ArrayList<String>,
                      val sellerType : Int?,
                      val deliveryLevel : Int,
                      val serviceLevel : Int)
}
