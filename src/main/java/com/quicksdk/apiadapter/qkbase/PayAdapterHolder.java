/*
 * Holds the lazily created PayAdapter singleton returned by getInstance.
 */
package com.quicksdk.apiadapter.qkbase;

class PayAdapterHolder {

    static PayAdapter instance = new PayAdapter();

    private PayAdapterHolder() {
    }
}
