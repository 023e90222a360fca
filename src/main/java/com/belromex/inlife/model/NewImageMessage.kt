package com.belromex.inlife.model

/**
 * 待上传的一张图片: imageUrl is the local path until the upload succeeds, then the server path.
 */
class NewImageMessage {
    var imageUrl: String? = null
    //0 上传中, 1 上传失败, 2 上传成功
    var upLoadStatus: Int = 0
}
