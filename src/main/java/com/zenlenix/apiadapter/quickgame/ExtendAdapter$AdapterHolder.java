package com.zenlenix.apiadapter.quickgame;

class ExtendAdapter$AdapterHolder {
    static ExtendAdapter instance = new ExtendAdapter();

    private ExtendAdapter$AdapterHolder() {
    }
}
