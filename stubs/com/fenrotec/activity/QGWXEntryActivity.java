/** Stand-in for the QuickGame channel SDK's QGWXEntryActivity: WeChat's entry, hands WeChat's intent to QGManager and closes. */
package com.fenrotec.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenrotec.QGManager;

public class QGWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QGManager.handleIntent(getIntent());
        finish();
    }
}
