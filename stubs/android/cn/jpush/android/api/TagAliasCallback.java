package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK (cn.jpush.android.api, not served by any registry here): the
 * answer to JPushInterface.setAlias; responseCode 0 is success.
 */
public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
