/*
 * Screen where the user enters a WeChat ID and submits it through UserManager.updateWx.
 * setRootView sets the layout, and initWidget wires the back button to close the screen and the
 * submit button to submit(). On a 200 response the field text goes back to the caller under the
 * "wx" extra with RESULT_OK, and the screen closes.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.view.View

import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.data.ResultDate
import com.belromex.manager.UserManager

import kotlinx.android.synthetic.main.activity_wx_bind.*

import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class WXBindActivity:SwipeBackActivity() {
    override fun setRootView() {
        setContentView(R.layout.activity_wx_bind)
    }

    override fun initWidget() {
        super.initWidget()
        ivBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        tv_submit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                submit()
            }
        })
    }

    private fun submit() {
        var wx_str=et_wx.text.toString()
        // isBlank rejects both empty and whitespace-only input, so no request is sent for them.
        if (wx_str.isBlank()){
            ToastUtils.showMessage("微信号不能为空")
            return
        }
        UserManager.getInstance().updateWx(et_wx.text.toString(),object : HttpPostListener<ResultDate>{
            override fun onResult(code: Int, datas: HttpResult<ResultDate>) {
                // Only code 200 counts as success; any other code shows a failure toast and leaves
                // the screen open for another try.
                if (code==200){
                    var intent= Intent()
                    intent.putExtra("wx",et_wx.text.toString())
                    // setResult is called before finish so the caller receives the extra in its
                    // result.
                    setResult(RESULT_OK,intent)
                    ToastUtils.showMessage("微信号设置成功")
                    finish()
                }else{
                    ToastUtils.showMessage("微信号设置失败")
                }

            }
        })
    }

}
