package com.zenlenix.apiadapter.quickgame;

class PayAdapter$AdapterHolder {
    static PayAdapter instance = new PayAdapter();

    private PayAdapter$AdapterHolder() {
    }
}
