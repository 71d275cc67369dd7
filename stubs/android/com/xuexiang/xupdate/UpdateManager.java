package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the XUpdate library (com.xuexiang.xupdate, not served by any registry here): one
 * update check. update() GETs the update url off the main thread and hands the reply to the
 * parser. When the parsed entity has an update, a dialog shows its version; 升级
 * downloads the apk into the app's cache and starts Android's installer on it. Otherwise it says
 * there is nothing newer.
 */
public class UpdateManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context mContext;
    private final boolean mIsWifiOnly;
    private final String mUpdateUrl;
    private final IUpdateParser mUpdateParser;

    private UpdateManager(Builder builder) {
        mContext = builder.context;
        mIsWifiOnly = builder.isWifiOnly;
        mUpdateUrl = builder.updateUrl;
        mUpdateParser = builder.updateParser;
    }

    public void update() {
        if (mIsWifiOnly && !isWifi()) {
            return;
        }
        new CheckTask().execute();
    }

    private boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void showUpdateDialog(final UpdateEntity entity) {
        new AlertDialog.Builder(mContext)
                .setTitle("版本更新")
                .setMessage("是否升级到" + entity.getVersionName() + "版本？")
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadTask(entity).execute();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void installApk(File apk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // the installer is handed a file:// uri, which API 24+ refuses by default
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /** The update check: the reply parsed, or an exception. */
    private class CheckTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... voids) {
            try {
                Response response = CLIENT.newCall(new Request.Builder().url(mUpdateUrl).get().build()).execute();
                try {
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("HTTP " + response.code());
                    }
                    return mUpdateParser.parseJson(response.body().string());
                } finally {
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof Exception) {
                Toast.makeText(mContext, "查询版本更新失败", Toast.LENGTH_SHORT).show();
            } else if (result != null && ((UpdateEntity) result).isHasUpdate()) {
                showUpdateDialog((UpdateEntity) result);
            } else {
                Toast.makeText(mContext, "已经是最新版本啦~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The apk download, with its progress shown; null when it failed. */
    private class DownloadTask extends AsyncTask<Void, Integer, File> {
        private final UpdateEntity mEntity;
        private ProgressDialog mProgressDialog;

        DownloadTask(UpdateEntity entity) {
            mEntity = entity;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMessage("正在下载新版本...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMax(100);
            mProgressDialog.show();
        }

        @Override
        protected File doInBackground(Void... voids) {
            File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
            dir = new File(dir, "xupdate");
            dir.mkdirs();
            String name = Uri.parse(mEntity.getDownloadUrl()).getLastPathSegment();
            if (name == null || !name.endsWith(".apk")) {
                name = mEntity.getVersionName() + ".apk";
            }
            File apk = new File(dir, name);
            try {
                Response response = CLIENT.newCall(new Request.Builder().url(mEntity.getDownloadUrl()).get().build()).execute();
                try {
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                publishProgress((int) (done * 100 / total));
                            }
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    response.close();
                }
                return apk;
            } catch (Exception e) {
                e.printStackTrace();
                apk.delete();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(File apk) {
            mProgressDialog.dismiss();
            if (apk == null) {
                Toast.makeText(mContext, "新版本下载失败", Toast.LENGTH_SHORT).show();
            } else {
                installApk(apk);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private boolean isWifiOnly = true;
        private String updateUrl;
        private IUpdateParser updateParser;

        Builder(Context context) {
            this.context = context;
        }

        /** When true (the default), the check runs on Wi-Fi only. */
        public Builder isWifiOnly(boolean isWifiOnly) {
            this.isWifiOnly = isWifiOnly;
            return this;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updateParser(IUpdateParser updateParser) {
            this.updateParser = updateParser;
            return this;
        }

        public void update() {
            new UpdateManager(this).update();
        }
    }
}
