// Stand-in for the LeanCloud SDK's com.avos.avoscloud.AVFile: there is no file server here, so a
// file made from a local path keeps that path and gives it as its URL.
package com.avos.avoscloud;

import java.io.File;
import java.io.FileNotFoundException;

public class AVFile {
    private final String name;
    private final String url;
    private final String localPath;

    public AVFile(String name, String url) {
        this.name = name;
        this.url = url;
        this.localPath = null;
    }

    private AVFile(String name, String url, String localPath) {
        this.name = name;
        this.url = url;
        this.localPath = localPath;
    }

    public static AVFile withAbsoluteLocalPath(String name, String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        return new AVFile(name, file.getAbsolutePath(), file.getAbsolutePath());
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getSize() {
        return localPath == null ? 0 : (int) new File(localPath).length();
    }
}
