/*
 * Callback contract for a file load: success delivers the file, failure carries no detail.
 */
package com.talsavan.telvara.widget;

import java.io.File;

public interface FileLoadCallback {
    void onLoadSuccess(File file);
    void onLoadFailed();
}
