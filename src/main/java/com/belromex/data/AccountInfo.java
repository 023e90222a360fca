/*
 * Holds one account record that maps to the t_account table. It is built from a JSON object by
 * create, which also pushes the nickname and password into the shared UserConstant on every parse.
 * getInfo lazily makes one shared instance whose only job is to act as the Builder. Each create
 * call returns a new object and never touches the shared instance's fields.
 */
package com.belromex.data;

import com.belromex.app.UserConstant;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;
import org.kymjs.kjframe.db.annotations.Table;

@Table(name = "t_account")
public class AccountInfo extends Entity implements Entity.Builder<AccountInfo> {
    /**
     * Starts at -1, but create uses optLong, so a parsed account with no "id" key gets 0, not -1.
     */
    public long id = -1;
    public String nickName;
    public int parentId;
    public String headImg;
    /**
     * create overwrites this with optString, which also gives an empty string when the key is
     * missing.
     */
    public String mobile = "";
    public String email;
    public String wechat;
    public String password;
    //盐
    public String salt;
    //登陆错误次数
    public int errorCount;
    //权限拼接
    private String authoritiesText;
    //启用禁用
    private boolean enabled;
    //数据来源
    public String sourceType;
    public long flag;
    //状态
    public int status;
    //创建时间
    public String createdAt;
    //更新时间
    public String updateAt;

    private static AccountInfo info;

    /**
     * The returned instance is used only to call create, so its own fields stay at their defaults.
     */
    public static Builder<AccountInfo> getInfo() {
        if (info == null) {
            info = new AccountInfo();
        }
        return info;
    }

    @Override
    public String toString() {
        return "AccountInfo{" +
                "id=" + id +
                ", nickName='" + nickName + '\'' +
                ", parentId=" + parentId +
                ", headImg='" + headImg + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", wechat='" + wechat + '\'' +
                ", password='" + password + '\'' +
                ", salt='" + salt + '\'' +
                ", errorCount=" + errorCount +
                ", authoritiesText='" + authoritiesText + '\'' +
                ", enabled=" + enabled +
                ", sourceType='" + sourceType + '\'' +
                ", flag=" + flag +
                ", status=" + status +
                ", createdAt='" + createdAt + '\'' +
                ", updateAt='" + updateAt + '\'' +
                '}';
    }

    @Override
    public AccountInfo create(JSONObject obj) {
        AccountInfo info = new AccountInfo();
        // Every parse overwrites UserConstant's nickname and password. A missing key writes an
        // empty string there.
        UserConstant userConstant = UserConstant.getUserConstant();
        info.id = obj.optLong("id");
        info.nickName = obj.optString("nickName");
        userConstant.setNickName(info.nickName);
        info.parentId = obj.optInt("parentId");
        info.headImg = obj.optString("headImg");
        info.mobile = obj.optString("mobile");
        info.email = obj.optString("email");
        info.wechat = obj.optString("wechat");
        info.password = obj.optString("password");
        userConstant.setPassword(info.password);
        info.salt = obj.optString("salt");
        info.errorCount = obj.optInt("errorCount");
        info.sourceType = obj.optString("sourceType");
        info.authoritiesText = obj.optString("authoritiesText");
        info.enabled = obj.optBoolean("enabled");
        info.flag = obj.optLong("flag");
        info.status = obj.optInt("status");
        info.createdAt = obj.optString("createdAt");
        info.updateAt = obj.optString("updateAt");
        return info;
    }
}
