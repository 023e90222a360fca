package com.belromex.inlife.model

/**
 * 售后凭证图片上传结果
 */
class UpLoadImageInfo {
    //服务器上的图片路径
    var imagePath: String = ""
}
