/*
 * Maps one user record from a JSON object onto public fields, and marks the class as a database
 * table row through the kjframe annotations. Callers get a builder from getInfo and pass each JSON
 * object to create. create reads every field by key with the org.json opt accessors, so absent
 * keys yield defaults instead of exceptions.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;
import org.kymjs.kjframe.db.annotations.Id;
import org.kymjs.kjframe.db.annotations.Table;

@Table(name="t_user")
public class UserInfo extends Entity implements Entity.Builder<UserInfo> {

	/**
	 * Shared builder instance, created lazily by getInfo; create never changes it.
	 */
	private static UserInfo userInfo;

	public static Entity.Builder<UserInfo> getInfo(){
		if (userInfo==null){
		    userInfo = new UserInfo();
        }
        return userInfo;
	}
	/**
	 * autoIncrement is off, so the primary key is the id read from JSON, not one generated by the
	 * table.
	 */
	@Id(autoIncrement = false)
	public Long id;
	public Long account_id;
	public int sex;				//性别：0(默认)：未知，1：男，2：女
	public String birth_day;	//生日
	public String real_name;
	public int type; 			//用户类型：0：普通会员，1：专业版会员，2：区域代理商
    public String head_img;		//头像地址URI
	public int level;			//当前等级
	public String	default_consignee;	//默认收货人姓名
	public String phone;
	public int role_mark;		//角色标志：1：普通用户，2：预约专办员，3：区域代理，4：富享员
	public Long flag;   			//帐户状态
	public int status;  			//账号状态：0(默认)：未提交个人信息, 1：已提交个人信息， 2：已线下核实
	public String updated_at;	//更新时间
	public String created_at;	//创建时间
	public int experience;		//累计超级会员消费额度
	public Long parent_id;		//上级代理id
	public String nick_name;
	public String mobile;
	public String email;
	public String wechat;
	public String password;
	public String token_app;
	public int error_count;
	public int inviter_id;
	public String invitation_code;
	public int source_type;
	public String salt;
	public String token_pc;
	
	/**
	 * Builds a fresh UserInfo on each call. A missing or non-numeric key gives 0 through optLong
	 * and optInt, so the Long fields id, account_id, flag and parent_id are never null after this
	 * method. For example, a JSON without parent_id yields parent_id 0. Keys must match the
	 * snake_case names exactly.
	 */
	public UserInfo create(JSONObject json) {
		UserInfo info = new UserInfo();
		info.id = json.optLong("id");
		info.account_id = json.optLong("account_id");
		info.sex = json.optInt("sex");
		info.birth_day = json.optString("birth_day");
		info.real_name = json.optString("real_name");
		info.type = json.optInt("type");
		info.head_img = json.optString("head_img");
		info.level = json.optInt("level");
		info.default_consignee = json.optString("default_consignee");
		info.phone = json.optString("phone");
		info.role_mark = json.optInt("role_mark");
		info.flag = json.optLong("flag");
		info.status = json.optInt("status");
		info.updated_at = json.optString("updated_at");
		info.created_at = json.optString("created_at");
		info.experience = json.optInt("experience");
		info.parent_id = json.optLong("parent_id");
		info.nick_name = json.optString("nick_name");
		info.mobile = json.optString("mobile");
		info.email = json.optString("email");
		info.wechat = json.optString("wechat");
		info.password = json.optString("password");
		info.token_app = json.optString("token_app");
		info.error_count = json.optInt("error_count");
		info.inviter_id = json.optInt("inviter_id");
		info.invitation_code = json.optString("invitation_code");
		info.source_type = json.optInt("source_type");
		info.salt = json.optString("salt");
		info.token_pc = json.optString("token_pc");
		return info;
	}
}
