// Stand-in for the kcode update-checker library (com.kcode.lib), which no registry serves:
// only the members this app calls.
package com.kcode.lib.bean;

/**
 * The version file's content: {"versionCode": 5, "versionName": "1.4", "content": "...",
 * "url": "https://.../app.apk"}.
 */
public class VersionModel {

    public final int versionCode;
    public final String versionName;
    public final String content;
    public final String url;

    public VersionModel(int versionCode, String versionName, String content, String url) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.content = content;
        this.url = url;
    }
}
