// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api.TagAliasCallback).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** responseCode 0 means the push service took the alias and tags. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
