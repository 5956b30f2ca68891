/*
 * Exercises the SDK's HTTP stack end to end against a BackendStub that is started and pointed at
 * before each test and stopped after it. Each test builds a request with SDKHttpUtils or
 * GetRequest. The send helper executes it with a Callback whose onNext or onError fills a single
 * AtomicReference, then polls until that reference is set. BaseInfo.gSessionObj is shared static
 * state that the pipeline reads and writes for the session id, so setUp replaces it to keep one
 * test's session out of the next.
 */
package com.dravilix.sdk.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.FastRegResult;
import com.dravilix.sdk.net.model.HeartResult;
import com.dravilix.sdk.net.model.LoginReturn;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.widget.LoadingDialog;
import com.dravilix.stub.BackendStub;
import com.dravilix.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The request pipeline: PostFormBuilder → RequestCall → OkHttpManger → Callback, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        backend.pointSdkAtMe();
        // Login replies store their session id in this static, and later heart requests depend on
        // it, so each test starts from an empty LoginReturn.
        BaseInfo.gSessionObj = new LoginReturn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Sends one request and waits for its Callback; the reply is either the bean or "ret:msg". */
    private static <T extends BaseData> Object send(HttpRequestBuilder builder, Class<T> type) {
        return send(builder.build(), type);
    }

    private static <T extends BaseData> Object send(RequestCall call, Class<T> type) {
        // Holds either the reply bean or a "ret:msg" string. Null means neither callback has run
        // yet, which is the condition the wait below polls.
        AtomicReference<Object> result = new AtomicReference<>();
        call.execute(new Callback<T>(type) {
            @Override
            protected void onError(int ret, String msg) {
                result.set(ret + ":" + msg);
            }

            @Override
            protected void onNext(T data) {
                result.set(data);
            }
        });
        Wait.until(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void encryptedRequestsComeBackDecryptedAndKeepTheSession() {
        // Three encrypted calls are made in order: get_reg_user issues a generated name and
        // password, reg registers that pair, and login signs in with it. Each step feeds the
        // previous reply's fields into the next request.
        FastRegResult account = (FastRegResult) send(SDKHttpUtils.getInstance().postBASE_URL().addDo("get_reg_user")
                .addParams("cplaceid", "cplaceid").addParams("server_id", "1").addParams("reg_type", "1"), FastRegResult.class);
        assertNotNull(account.getUname());
        send(SDKHttpUtils.getInstance().postBASE_URL().addDo("reg").addParams("uname", account.getUname())
                .addParams("pwd", account.getPwd()).addParams("cplaceid", "").addParams("server_id", "1")
                .addParams("reg_type", "1"), FastRegResult.class);
        LoginReturn login = (LoginReturn) send(SDKHttpUtils.getInstance().postBASE_URL().addDo("login")
                .addParams("uname", account.getUname()).addParams("pwd", account.getPwd()).addParams("type", "1"), LoginReturn.class);
        assertEquals(account.getUname(), login.getUname());
        // The login reply saved its session id into the shared BaseInfo.gSessionObj, not only into
        // the returned bean.
        String session = BaseInfo.gSessionObj.getSessionid();
        assertNotNull(session);

        // heart needs the logged-in session: it only succeeds when phpsessid went out with the request
        Object heart = send(SDKHttpUtils.getInstance().postBASE_URL().addDo("heart").addParams("uname", login.getUname()), HeartResult.class);
        assertEquals(0, ((HeartResult) heart).getData().getAction());
        // a reply without a session id (the plain backDomain form) leaves the saved session alone
        send(SDKHttpUtils.getInstance().post().url(BaseService.GET_TJ_DOMAIN).addDo("tj"), BaseData.class);
        assertEquals(session, BaseInfo.gSessionObj.getSessionid());
    }

    @Test
    public void plainFormsKeepEachValueWholeAndGetsCarryThemInTheQuery() {
        // The log contains &, =, a space, a newline and a tab, all of which form encoding must
        // escape. The backend receiving it unchanged shows the value was neither split nor
        // altered.
        String log = "java.lang.IllegalStateException: a&b=c d\n\tat Game.run(Game.java:1)";
        send(SDKHttpUtils.getInstance().post().url(BaseService.SDKERRORLOG_URL).addParams("msg", log).addParams("type", "3"), BaseData.class);
        // Exactly one entry must have arrived, equal to the sent text.
        assertEquals(Collections.singletonList(log), backend.crashLogs());

        Map<String, String> params = new HashMap<>();
        params.put("do", "tj");
        params.put("datastrobj", "1");
        // GetRequest is given the parameters both as a map and as a ready-made query string. A ret
        // of 1 from the tj handler shows they reached it.
        Object reply = send(new GetRequest(BaseService.GET_TJ_DOMAIN, null, params, "do=tj&datastrobj=1", null).build(), BaseData.class);
        assertEquals(1, ((BaseData) reply).getRet());
    }

    @Test
    public void aNewLoadingDialogReplacesTheOneShowing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog.showDialogForLoading(activity);
        // A second show happens while the first dialog is still up. After a single cancel no
        // dialog may still be showing, so the second show must have replaced the first instead of
        // stacking on it.
        LoadingDialog.showDialogForLoading(activity, "查询中");
        LoadingDialog.cancelDialogForLoading();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void serverRefusalReachesOnErrorWithItsMessage() {
        // "nobody" was never registered, so the backend refuses the login. onError gets ret 0 and
        // the server's message, which send formats as "0:" followed by that message.
        Object reply = send(SDKHttpUtils.getInstance().postBASE_URL().addDo("login")
                .addParams("uname", "nobody").addParams("pwd", "x").addParams("type", "1"), LoginReturn.class);
        assertEquals("0:账号不存在", reply);
    }

    @Test
    public void withoutNetworkTheCallbackGets555() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, onError receives ret 555 and its message.
        shadowOf(cm).setActiveNetworkInfo(null);
        Object reply = send(SDKHttpUtils.getInstance().postBASE_URL().addDo("heart"), HeartResult.class);
        assertEquals("555:网络异常", reply);
    }
}
