/*
 * Holds the lazily created ActivityAdapter singleton returned by getInstance.
 */
package com.quicksdk.apiadapter.qkbase;

class ActivityAdapterHolder {
    static ActivityAdapter instance = new ActivityAdapter();

    private ActivityAdapterHolder() {
    }
}
