/*
 * Empty subclass that uses QGWXEntryActivity's behavior unchanged.
 */
package com.cyroria.yxdzz.wxapi;

import com.fenrotec.activity.QGWXEntryActivity;

public class WXEntryActivity extends QGWXEntryActivity {

}
