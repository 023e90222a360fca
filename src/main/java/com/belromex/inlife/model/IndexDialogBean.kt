/*
 * Holds a list of Dialog entries; each entry's isShow flag defaults to false unless given.
 */
package com.belromex.inlife.model

data class IndexDialogBean(
    var dialog: List<Dialog>
) {
    data class Dialog(
        var id: String,
        var isShow: Boolean = false,
        var image: String,
        var name: String,
        var path: String,
        var refId: String,
        var type: Int
    )
}
