/*
 * Holds the lazily created ExtendAdapter singleton returned by getInstance.
 */
package com.quicksdk.apiadapter.qkbase;

class ExtendAdapterHolder {

    static ExtendAdapter instance = new ExtendAdapter();

    private ExtendAdapterHolder() {
    }
}
