package com.belromex.activity

/**
 * 红包商品列表
 */
class RedPacketGoodsActivity : SwipeBackActivity()
