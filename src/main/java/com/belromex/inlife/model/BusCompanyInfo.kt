/*
 * Immutable id-and-name pair that implements Serializable.
 */
package com.belromex.inlife.model

import java.io.Serializable

data class BusCompanyInfo(
    val id: String,
    val name: String
) : Serializable
