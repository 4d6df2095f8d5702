/*
 * Empty subclass that also reuses QGWXEntryActivity's behavior unchanged.
 */
package com.cyroria.yxdzz.wxapi;

import com.fenrotec.activity.QGWXEntryActivity;

public class WXPayEntryActivity extends QGWXEntryActivity {

}
