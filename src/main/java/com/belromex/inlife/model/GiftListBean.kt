/*
 * Holds gift entries split into two lists: disable and usable.
 */
package com.belromex.inlife.model

data class GiftListBean(var disable: List<GiftListtemBean>, var usable: List<GiftListtemBean>)
