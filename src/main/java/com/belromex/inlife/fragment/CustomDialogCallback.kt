package com.belromex.inlife.fragment

import android.view.View
import com.belromex.widget.CustomDialogView

/**
 * Answer to the order screen's notice dialog ("提示" with the server's message and one "确认"
 * button). The dialog closes itself on either button and the order stays as it is, so the
 * notice asks for nothing more than to be acknowledged.
 */
class CustomDialogCallback : CustomDialogView.DialogClickCallBack {
    override fun ok(v: View?) {
    }

    override fun cancel(v: View?) {
    }
}
