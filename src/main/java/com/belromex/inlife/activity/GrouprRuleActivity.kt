/*
 * Shows the group-buying rules, choosing one of two fixed texts by the "type" intent extra, and
 * closes on the back icon. Views are found with findViewById rather than synthetic properties.
 */
package com.belromex.inlife.activity

import android.widget.ImageView
import android.widget.TextView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity

class GrouprRuleActivity : SwipeBackActivity() {
    override fun setRootView() {
        setContentView(R.layout.activity_group_rule)
        // A missing extra defaults to 0 and takes the else branch. The two texts differ only in
        // rule 2: with type 1, only new users may join a group a friend started.
        if(intent.getIntExtra("type",0)==1){
            findViewById<TextView>(R.id.tv_rule).text ="1. 发团：拼团活动期间，用户可发起拼团。\n2. 参团：仅新用户可参加朋友发起的拼团。\n3. 限量：拼团活动进行期间，每位用户每件商品仅可开团一次，若拼团失败后可重新开团或参团。\n4. 拼团人数：拼团人数可大于拼团要求人数。即拼团成功后，新参与者可继续参与拼团，直到倒计时结束。\n5. 成功：规定时间内团购人数满足拼团要求人数（包括团长），视为拼团成功。\n6. 失败：逾期人数未满足要求即为拼团失败，系统将发起退款，退款将于1-5个工作日原路返回。\n7. 拼团过程中，不支持发起退款操作；"
        }else{
            findViewById<TextView>(R.id.tv_rule).text ="1. 发团：拼团活动期间，用户可发起拼团。\n" +
                "2. 参团：参加朋友发起的拼团。\n" +
                "3. 限量：拼团活动进行期间，每位用户每件商品仅可开团一次，若拼团失败后可重新开团或参团。\n" +
                "4. 拼团人数：拼团人数可大于拼团要求人数。即拼团成功后，新参与者可继续参与拼团，直到倒计时结束。\n" +
                "5. 成功：规定时间内团购人数满足拼团要求人数（包括团长），视为拼团成功。\n" +
                "6. 失败：逾期人数未满足要求即为拼团失败，系统将发起退款，退款将于1-5个工作日原路返回。\n" +
                "7. 拼团过程中，不支持发起退款操作；"
        }
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }
}
