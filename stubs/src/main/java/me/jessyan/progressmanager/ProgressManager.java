// Stand-in for ProgressManager (me.jessyan.progressmanager.ProgressManager), which reports upload and
// download progress to listeners registered per URL. The app registers no progress listener, so
// there is nothing to report: with(builder) leaves the client as it is.
package me.jessyan.progressmanager;

import okhttp3.OkHttpClient;

public final class ProgressManager {

    private static final ProgressManager INSTANCE = new ProgressManager();

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
