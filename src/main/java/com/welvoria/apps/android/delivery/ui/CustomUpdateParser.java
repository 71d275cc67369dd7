/*
 * Turns the update-check JSON into an XUpdate UpdateEntity: Gson maps it to VersionResultInfo, and
 * the remote version is compared with the installed versionName through AppUtils.
 */
package com.welvoria.apps.android.delivery.ui;

import com.google.gson.Gson;
import com.welvoria.apps.android.delivery.model.me.VersionInfo;
import com.welvoria.apps.android.delivery.model.me.VersionResultInfo;
import com.welvoria.apps.android.delivery.utils.AppUtils;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

/**
 * 版本更新的解析器：后台返回的json与获取版本信息接口相同（data 里的 version、downurl），
 * 版本号比当前安装的版本新时才有更新
 */
public class CustomUpdateParser implements IUpdateParser {

    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        VersionResultInfo versionResultInfo = new Gson().fromJson(json, VersionResultInfo.class);
        // Gson gives null for empty input; that case and a reply without data both return null
        // instead of an entity.
        if (versionResultInfo == null || versionResultInfo.getData() == null) {
            return null;
        }
        VersionInfo versionInfo = versionResultInfo.getData();
        String currentVersion = AppUtils.getCurrentVersionName(XUpdate.getContext());
        // A blank remote version means no update and never reaches compareVersion; remote "1.3.0"
        // against installed "1.2.9" gives 1, so hasUpdate is true.
        boolean hasUpdate = versionInfo.getVersion() != null && !versionInfo.getVersion().trim().equalsIgnoreCase("")
                && AppUtils.compareVersion(versionInfo.getVersion(), currentVersion) > 0;
        // Version name and download URL are set even when hasUpdate is false.
        return new UpdateEntity()
                .setHasUpdate(hasUpdate)
                .setVersionName(versionInfo.getVersion())
                .setDownloadUrl(versionInfo.getDownurl());
    }
}
