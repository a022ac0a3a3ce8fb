// Stand-in for the kcode update-checker library (com.kcode.lib), which no registry serves:
// only the members this app calls.
package com.kcode.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.kcode.lib.net.CheckUpdateTask;

/**
 * start() waits the set time, then fetches the version file at the set url on a background
 * thread and hands the parsed VersionModel to the callback on the main thread. A failed fetch
 * calls nothing; with setIsShowToast(true) it shows a short toast.
 */
public class UpdateWrapper {

    private final Context context;
    private final long time;
    private final String url;
    private final boolean isShowToast;
    private final CheckUpdateTask.Callback callback;

    private UpdateWrapper(Builder builder) {
        this.context = builder.context;
        this.time = builder.time;
        this.url = builder.url;
        this.isShowToast = builder.isShowToast;
        this.callback = builder.callback;
    }

    public void start() {
        final Runnable onFailure = !isShowToast ? null : new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Checking for updates failed", Toast.LENGTH_SHORT).show();
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new CheckUpdateTask(url, callback, onFailure)).start();
            }
        }, time);
    }

    public static class Builder {
        private final Context context;
        private long time;
        private String url;
        private boolean isShowToast;
        private CheckUpdateTask.Callback callback;

        public Builder(Context context) {
            this.context = context;
        }

        /** Delay in milliseconds before the check starts. */
        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setIsShowToast(boolean isShowToast) {
            this.isShowToast = isShowToast;
            return this;
        }

        public Builder setCallback(CheckUpdateTask.Callback callback) {
            this.callback = callback;
            return this;
        }

        public UpdateWrapper build() {
            return new UpdateWrapper(this);
        }
    }
}
