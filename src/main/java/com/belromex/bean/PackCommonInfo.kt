/*
 * Turns a JSON object into a PackCommonInfo whose packCommonVo holds a success flag and a list of
 * code and message pairs. getInfo lazily creates one shared builder, and create parses each object
 * into a new instance.
 */
package com.belromex.bean

import com.google.gson.Gson
import org.json.JSONObject
import org.kymjs.kjframe.data.Entity

/**
 * Function:commonVO 实体类
 */
class PackCommonInfo : Entity<Any>(), Entity.Builder<PackCommonInfo> {

    companion object {
        var packCommonInfo : PackCommonInfo? = null
        fun getInfo() : Entity.Builder<PackCommonInfo> {
            if (packCommonInfo == null) {
                packCommonInfo = PackCommonInfo()
            }
            return packCommonInfo as PackCommonInfo
        }
    }
    var packCommonVo : PackCommonVo? = null
    override fun create(jsonObject: JSONObject?) : PackCommonInfo? {
        // On null input the result is an empty instance with packCommonVo null.
        var info = PackCommonInfo()
        if(jsonObject != null){
            // Only a "packCommonVo" key in the JSON fills packCommonVo; other keys are ignored.
            info = Gson().fromJson(jsonObject.toString(),PackCommonInfo::class.java)
        }
        return info
    }

    data class PackCommonVo(val success : Boolean, val messages : ArrayList<MessageInfo>)

    data class MessageInfo(val code : String,val message : String)
}
