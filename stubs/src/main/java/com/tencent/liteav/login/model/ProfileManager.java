// Stand-in for the Tencent live demo's ProfileManager (com.tencent.liteav.login.model.ProfileManager),
// the sign-in to the live video service, which can't run here: nobody is ever signed in. There is
// no saved token; login, auto-login, register and profile changes fail with NOT_SIGNED_IN; logout
// succeeds (there is nobody to sign out).
package com.tencent.liteav.login.model;

import android.content.Context;

public final class ProfileManager {

    public static final int NOT_SIGNED_IN = -1;
    private static final String MESSAGE = "live video service not available";
    private static final ProfileManager INSTANCE = new ProfileManager();

    private ProfileManager() {
    }

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    /** Would keep the context for the live service; there is none here. */
    public void initContext(Context context) {
    }

    /** The saved sign-in token: none. */
    public String getToken() {
        return "";
    }

    public void autoLogin(String token, ActionCallback callback) {
        callback.onFailed(NOT_SIGNED_IN, MESSAGE);
    }

    public void login(String userId, String password, ActionCallback callback) {
        callback.onFailed(NOT_SIGNED_IN, MESSAGE);
    }

    public void register(String userId, String password, String sellerAccountId, ActionCallback callback) {
        callback.onFailed(NOT_SIGNED_IN, MESSAGE);
    }

    public void setNicknameAndAvatar(String nickname, String avatarUrl, ActionCallback callback) {
        callback.onFailed(NOT_SIGNED_IN, MESSAGE);
    }

    public void logout(ActionCallback callback) {
        callback.onSuccess();
    }

    public interface ActionCallback {

        void onSuccess();

        void onFailed(int code, String msg);
    }
}
