/** Stand-in for the QuickGame channel SDK's QGCallBack: the answer of a QGManager call. */
package com.fenrotec.callback;

public interface QGCallBack {
    void onSuccess();

    void onFailed(String msg);
}
