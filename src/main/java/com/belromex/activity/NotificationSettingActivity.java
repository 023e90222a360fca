/*
 * Shows and edits the user's message notification preferences: five switches for sound, vibration,
 * logistics, system and assets notices, plus a label telling whether notifications are enabled at
 * the system level. initData loads the saved configuration from the server through UserManager,
 * and setCheck copies it onto the switches before attaching this activity as their listener. Each
 * later toggle reaches onCheckedChanged, which builds a request map and hands it to setHttpCheck
 * with a type code from 0 to 4. The server's answer either applies the change locally or flips the
 * switch back through revertSwitch, whose array order must stay in step with those type codes.
 */
package com.belromex.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.data.MessageSettingInfo;
import com.belromex.data.ResultDate;
import com.belromex.manager.UserManager;
import com.belromex.tools.MessageCount;
import com.belromex.tools.NotificationsUtils;
import com.belromex.tools.UserData;
import com.belromex.view.TitleBar;

import java.util.HashMap;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.switchbutton.SwitchButton;

/**
 * 通知设置
 */
public class NotificationSettingActivity extends SwipeBackActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(id = R.id.title)

            private TitleBar title;

    @BindView(id = R.id.sb_voice_set)

            private SwitchButton sb_voice_set;

    @BindView(id = R.id.sb_shock_set)

            private SwitchButton sb_shock_set;

    @BindView(id = R.id.sb_logistics_set)

            private SwitchButton sb_logistics_set;

    @BindView(id = R.id.sb_notice_set)

            private SwitchButton sb_notice_set;

    @BindView(id = R.id.sb_assets_set)

            private SwitchButton sb_assets_set;


    @BindView(id = R.id.tv_is_open)

            private TextView tv_is_open;

    private MessageSettingInfo messageSettingInfo = new MessageSettingInfo();
    /**
     * Assigned to this activity in setRootView; initData and the network callbacks use it for the
     * loading dialog and toasts, so it is null until setRootView has run.
     */
    private KJActivity activity;

    /**
     * Values are applied before the listeners are attached so that loading the stored state does
     * not fire onCheckedChanged and send requests back to the server. Because listeners are
     * attached only here, the switches send nothing until the configuration has loaded with a 200
     * response and non-null data.
     */
    private void setCheck(MessageSettingInfo info) {
        sb_logistics_set.setChecked(info.isDeliveryNotice);
        sb_notice_set.setChecked(info.isSystemNotice);
        sb_assets_set.setChecked(info.isAssetsNotice);
        sb_voice_set.setChecked(info.isVoice);
        sb_shock_set.setChecked(info.isVibration);


        sb_voice_set.setOnCheckedChangeListener(this);
        sb_shock_set.setOnCheckedChangeListener(this);
        sb_logistics_set.setOnCheckedChangeListener(this);
        sb_notice_set.setOnCheckedChangeListener(this);
        sb_assets_set.setOnCheckedChangeListener(this);
    }

    /**
     * Undoes a toggle the server rejected: type indexes the array in the same order as the type
     * codes, and the switch is set to !ischeck, its state before the toggle. The listener is
     * detached around setChecked because setChecked would otherwise call onCheckedChanged and send
     * another request, which could fail and revert again. A type outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private void revertSwitch(int type, boolean ischeck) {
        SwitchButton[] switches = {sb_voice_set, sb_shock_set, sb_logistics_set, sb_notice_set, sb_assets_set};
        SwitchButton sb = switches[type];
        sb.setOnCheckedChangeListener(null);
        sb.setChecked(!ischeck);
        sb.setOnCheckedChangeListener(this);
    }

    /**
     * Type codes match onCheckedChanged: 0 sound, 1 vibration, 2 logistics, 3 system, 4 assets.
     * Local state changes only when the server answers 200 and its result flag is true. On any
     * failure a toast is shown and the switch is set back to its previous state.
     */
    private void setHttpCheck(HashMap<String, String> params, final int type, final boolean ischeck) {
        UserManager.getInstance().setNoticeConfig(params, new HttpPostListener<ResultDate>() {
            @Override
            public void onResult(int errorNo, HttpResult<ResultDate> hr) {
                if (errorNo == 200) {

                    // Both a 200 status and a true result flag are needed; a 200 with result false
                    // takes the same failure path as a non-200 status.
                    if (hr.getData().result) {
                        ToastUtils.showMessage(activity, "设置成功");
                        // Sound and vibration are stored through MessageCount and the notification
                        // builder is then rebuilt with this activity, while the three notice types
                        // store only the tags the server returns.
                        switch (type) {
                            case 0:
                                //声音
                                MessageCount.setMessageSound(ischeck);
                                MessageCount.setNotificationBuilder(activity);

                                break;
                            case 1:
                                //震动
                                MessageCount.setMessageVibrate(ischeck);
                                MessageCount.setNotificationBuilder(activity);

                                break;
                            case 2:
                                // 物流通知
                                if (hr.getData().tags!=null){
                                    UserData.setTags(hr.getData().tags);
                                }
                                break;
                            case 3:
                                //系统通知
                                if (hr.getData().tags!=null){
                                    UserData.setTags(hr.getData().tags);
                                }

                                break;
                            case 4:
                                // 资产通知

                                if (hr.getData().tags!=null){
                                    UserData.setTags(hr.getData().tags);
                                }
                                break;

                        }
                    } else {
                        ToastUtils.showMessage(activity, "设置失败");
                        revertSwitch(type, ischeck);
                    }
                } else {
                    ToastUtils.showMessage(activity, "设置失败");
                    revertSwitch(type, ischeck);

                }
            }

        });
    }


    @Override
    public void initData() {
        super.initData();
        title.setBarTitleText("消息通知");
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView left) {
                finish();
            }
        });


        // Reports the system-level notification state, which is separate from the five switches
        // below.
        if (NotificationsUtils.isNotificationEnabled()) {
            tv_is_open.setText("已开启");
        } else {
            tv_is_open.setText("已关闭");
        }

        // The dialog is dismissed in the callback whatever the result; on a failure or null data
        // the switches keep their layout defaults and get no listener.
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        UserManager.getInstance().getNoticeConfig(new HttpPostListener<MessageSettingInfo>() {
            @Override
            public void onResult(int errorNo, HttpResult<MessageSettingInfo> hr) {
                activity.dismissCustomDialog();
                if (errorNo == 200 && hr.getData() != null) {
                    messageSettingInfo = hr.getData();
                    setCheck(hr.getData());
                }
            }
        });
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_notification_setting);
        activity = this;

    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

    }

    /**
     * Called after the switch has already changed, so b is the new state and the other switches'
     * isChecked values are current. Sound and vibration send only their own key, while each notice
     * switch sends all five flags. For example, turning logistics on while sound is on, vibration
     * off, system on and assets off sends isVoice=true, isVibration=false, isDeliveryNotice=true,
     * isSystemNotice=true, isAssetsNotice=false with type 2; if that fails, revertSwitch(2, true)
     * turns logistics back off.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        HashMap<String, String> hMap = new HashMap<String, String>();

        switch (compoundButton.getId()) {
            case R.id.sb_voice_set:
                //声音
                hMap.clear();
                hMap.put("isVoice", String.valueOf(b));

                setHttpCheck(hMap, 0, b);
                break;

            case R.id.sb_shock_set:
                //震动
                hMap.clear();
                hMap.put("isVibration", String.valueOf(b));
                setHttpCheck(hMap, 1, b);
                break;
            case R.id.sb_logistics_set:
                // 物流通知

                hMap.clear();
                hMap.put("isVoice", String.valueOf(sb_voice_set.isChecked()));
                hMap.put("isVibration", String.valueOf(sb_shock_set.isChecked()));
                hMap.put("isDeliveryNotice", String.valueOf(b));
                hMap.put("isSystemNotice", String.valueOf(sb_notice_set.isChecked()));
                hMap.put("isAssetsNotice", String.valueOf(sb_assets_set.isChecked()));
                setHttpCheck(hMap, 2, b);
                break;
            case R.id.sb_notice_set:
                //系统通知

                hMap.clear();
                hMap.put("isVoice", String.valueOf(sb_voice_set.isChecked()));
                hMap.put("isVibration", String.valueOf(sb_shock_set.isChecked()));
                hMap.put("isDeliveryNotice", String.valueOf(sb_logistics_set.isChecked()));
                hMap.put("isSystemNotice", String.valueOf(b));
                hMap.put("isAssetsNotice", String.valueOf(sb_assets_set.isChecked()));

                setHttpCheck(hMap, 3, b);

                break;
            case R.id.sb_assets_set:
                // 资产通知

                hMap.clear();
                hMap.put("isVoice", String.valueOf(sb_voice_set.isChecked()));
                hMap.put("isVibration", String.valueOf(sb_shock_set.isChecked()));
                hMap.put("isDeliveryNotice", String.valueOf(sb_logistics_set.isChecked()));
                hMap.put("isSystemNotice", String.valueOf(sb_notice_set.isChecked()));
                hMap.put("isAssetsNotice", String.valueOf(b));
                setHttpCheck(hMap, 4, b);

                break;
            default:
                break;
        }

    }


}
