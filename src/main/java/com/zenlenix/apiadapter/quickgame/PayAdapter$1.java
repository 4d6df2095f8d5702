package com.zenlenix.apiadapter.quickgame;

import com.fenrotec.callback.QGCallBack;

class PayAdapter$1 implements QGCallBack {

    final PayAdapter payAdapter;

    PayAdapter$1(PayAdapter paramPayAdapter)

    {
        payAdapter = paramPayAdapter;
    }

    @Override
    public void onFailed(String paramString) {
        payAdapter.payFailed(paramString);
    }

    @Override
    public void onSuccess() {
        payAdapter.paySuccessed();
    }
}
