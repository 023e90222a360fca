package com.belromex.app;

/**
 * The signed-in user's name and password as the latest parsed AccountInfo gave them.
 */
public class UserConstant {

    private static final UserConstant INSTANCE = new UserConstant();

    private String nickName;
    private String password;

    public static UserConstant getUserConstant() {
        return INSTANCE;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
