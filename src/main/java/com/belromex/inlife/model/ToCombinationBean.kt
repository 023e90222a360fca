/*
 * Carries a single integer flag, zero unless a value is given.
 */
package com.belromex.inlife.model

data class ToCombinationBean(var flag: Int = 0)
