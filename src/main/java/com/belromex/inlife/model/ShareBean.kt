/*
 * Pairs a share URL with its title, both held as mutable strings.
 */
package com.belromex.inlife.model

data class ShareBean(var shareUrl: String, var shareTitle: String)
