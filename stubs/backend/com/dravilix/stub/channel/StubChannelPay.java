// Stand-in for a channel's pay plugin (a com.dravilix.gather.Pay that a channel build names as plugin.2), for tests
// and the example; not a real channel SDK. It keeps the order it was asked to pay and reports the result the
// channel's cashier would: 11 (unpaid) unless a test's own call sets 10 (paid) or 33 (cancelled).
package com.dravilix.stub.channel;

import com.dravilix.gather.Pay;
import com.dravilix.gather.PayParams;
import com.dravilix.gather.SDK;

import java.util.ArrayList;
import java.util.List;

public class StubChannelPay implements Pay {

    public static int answer = 11;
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
