package com.zenlenix.apiadapter.quickgame;

class ActivityAdapter$AdapterHolder {
    static ActivityAdapter instance = new ActivityAdapter();

    private ActivityAdapter$AdapterHolder() {
    }
}
