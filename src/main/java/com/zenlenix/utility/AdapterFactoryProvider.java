/*
 * Supplies one factory whose methods return the activity, SDK, user, pay and extend adapters of
 * the channel imported above. The factory is created on the first request and reused after that.
 */
package com.zenlenix.utility;

import com.zenlenix.apiadapter.IActivityAdapter;
import com.zenlenix.apiadapter.IAdapterFactory;
import com.zenlenix.apiadapter.IExtendAdapter;
import com.zenlenix.apiadapter.IPayAdapter;
import com.zenlenix.apiadapter.ISdkAdapter;
import com.zenlenix.apiadapter.IUserAdapter;
import com.zenlenix.apiadapter.quickgame.ActivityAdapter;
import com.zenlenix.apiadapter.quickgame.ExtendAdapter;
import com.zenlenix.apiadapter.quickgame.PayAdapter;
import com.zenlenix.apiadapter.quickgame.SdkAdapter;
import com.zenlenix.apiadapter.quickgame.UserAdapter;

/**
 * 提供当前渠道(quickgame)的适配器
 */
public class AdapterFactoryProvider {
    private static IAdapterFactory adapterFactory = null;

    public static IAdapterFactory getAdapterFactory() {
        if (adapterFactory == null) {
            // The anonymous factory holds no state of its own. Each method calls the adapter
            // class's getInstance every time rather than caching the adapter, so the adapters' own
            // getInstance methods decide whether the same object comes back.
            adapterFactory = new IAdapterFactory() {
                @Override
                public IActivityAdapter adtActivity() {
                    return ActivityAdapter.getInstance();
                }

                @Override
                public ISdkAdapter adtSdk() {
                    return SdkAdapter.getInstance();
                }

                @Override
                public IUserAdapter adtUser() {
                    return UserAdapter.getInstance();
                }

                @Override
                public IPayAdapter adtPay() {
                    return PayAdapter.getInstance();
                }

                @Override
                public IExtendAdapter adtExtend() {
                    return ExtendAdapter.getInstance();
                }
            };
        }
        return adapterFactory;
    }
}
