// Stand-in for a channel's pay plugin (a com.dravilix.gather.Pay that a channel build names as plugin.2), for tests
// and the example; not a real channel SDK. It keeps the order it was asked to pay and reports the result the
// channel's cashier would (set by whoever drives it): 10 paid, 11 failed, 33 cancelled.
package com.dravilix.stub.channel;

import com.dravilix.gather.Pay;
import com.dravilix.gather.PayParams;
import com.dravilix.gather.SDK;

import java.util.ArrayList;
import java.util.List;

public class StubChannelPay implements Pay {

    public static int answer = 10;
    public static final List<PayParams> orders = new ArrayList<>();

    @Override
    public boolean isSupportMethod(String function) {
        return "pay".equals(function);
    }

    @Override
    public void pay(PayParams payParams) {
        orders.add(payParams);
        SDK.getInstance().onResult(answer, "channel pay " + answer);
    }
}
