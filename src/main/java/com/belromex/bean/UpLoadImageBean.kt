package com.belromex.bean

/**
 * 一张待上传或已上传的图片（UpLoadPhotoView、UploadManger）
 */
class UpLoadImageBean {
    //本地路径
    var url: String? = null
    //显示用地址，本地图片为 "file://" + url
    var showUrl: String? = null
    //上传后服务器上的路径
    var httpUrl: String? = null
    //1 上传中, 2 上传成功, 3 上传失败, 4 已在服务器上的图片
    var uploadState: Int = 0
    //上传队列中的键
    var tag: String? = null
    //已被用户删除，上传结果不再处理
    var isDelete: Boolean = false
    //0 图片, 1 添加按钮
    var viewType: Int = 0
    //在列表中的位置
    var position: Int = 0
}
