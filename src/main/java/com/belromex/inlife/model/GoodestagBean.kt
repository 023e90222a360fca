/*
 * Mutable tag name paired with a selection flag, unselected by default.
 */
package com.belromex.inlife.model

data class GoodestagBean(var isSelected: Boolean = false, var tagName: String = "")
