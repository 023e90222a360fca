/*
 * Wraps a read-only list of tag strings in one mutable property.
 */
package com.belromex.inlife.model

data class SpecialTagBean(var tags: List<String>)
