/*
 * Tests PayRequests order creation. A logged-in user gets an order from the stub server, and each
 * kind of failure becomes an orderFailure code with a message. Both tests share one OrderCallback
 * that writes into the order and failure fields, which they reset and poll, so calls must finish
 * one at a time. KYInnerApi.onLoginSuccess must run before createOrder because the form carries
 * the user's id and session.
 */
package com.valmelor.sdk.internal.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.TestSupport;
import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.bean.Order;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.login.LoginRequests;
import com.valmelor.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class PayRequestsTest {

    private Order order;
    /**
     * Code and message joined by a space, such as 6004 followed by its message.
     */
    private String failure;

    private final OrderCallback callback = new OrderCallback() {
        @Override
        public void orderSuccess(Order o) {
            order = o;
        }

        @Override
        public void orderFailure(int code, String msg) {
            failure = code + " " + msg;
        }
    };

    /**
     * A valid request: price 600, product p1 named 60 gems, game order id game-1. A bare
     * PayRequest fails validation with 6002.
     */
    private static PayRequest request() {
        PayRequest request = new PayRequest();
        request.setPrice(600);
        request.setProductId("p1");
        request.setProductName("60 gems");
        request.setOrderId("game-1");
        return request;
    }

    @Test
    public void createOrderReturnsOrderForLoggedUser() throws Exception {
        SdkServer server = TestSupport.server();
        final LoginResp[] user = new LoginResp[1];
        Map<String, Object> login = new HashMap<>();
        login.put("username", "alice");
        LoginRequests.requestLogin(login, new LoginCallback() {
            @Override
            public void onSuccess(LoginResp loginResp) {
                user[0] = loginResp;
            }

            @Override
            public void onFailure() {
            }
        });
        TestSupport.waitFor(() -> user[0] != null);
        // Makes this user the SDK's logged-in user, whose id and token fill userid and sessionid
        // below.
        KYInnerApi.getInstance().onLoginSuccess(user[0]);

        PayRequests.createOrder(request(), callback);
        TestSupport.waitFor(() -> order != null || failure != null);
        // For a plain createOrder, the server-assigned id starts with KY and isPayWithXK is true.
        assertTrue(order.getOrderId().startsWith("KY"));
        assertEquals(600, order.getPrice());
        assertEquals("60 gems", order.getProductName());
        assertTrue(order.isPayWithXK());
        Map<String, String> form = server.lastForm("index/pay");
        assertEquals(user[0].getUserId(), form.get("userid"));
        assertEquals(user[0].getAccessToken(), form.get("sessionid"));
        assertEquals("2001", form.get("isid"));
        assertEquals("game-1", form.get("order_id"));

        // Cleared so the wait below sees only the second order. With an extension extra, the order
        // comes back with isPayWithXK false and the extension is sent in the form.
        order = null;
        Map<String, Object> extras = new HashMap<>();
        extras.put("extension", "x");
        PayRequests.createOrderWithExtras(request(), extras, callback);
        TestSupport.waitFor(() -> order != null || failure != null);
        assertFalse(order.isPayWithXK());
        assertEquals("x", server.lastForm("index/pay").get("extension"));
    }

    @Test
    public void failuresMapToOrderCodes() throws Exception {
        TestSupport.server();
        KYInnerApi.getInstance().onLoginSuccess(new UserInfo("1", "bob", "unknown-session"));
        // An empty PayRequest fails before any request is made, so failure is already set without
        // waiting.
        PayRequests.createOrder(new PayRequest(), callback);
        assertEquals("6002 支付参数校验失败", failure);

        // A valid request with the unknown session reaches the server and comes back as 6005.
        PayRequests.createOrder(request(), callback);
        TestSupport.waitFor(() -> failure.startsWith("6005"));
        assertEquals("6005 登录已失效，请重新登录", failure);

        KYGameSdk.logout();
        // After logout the call fails at once with 6002, even though the extras are null.
        PayRequests.createOrderWithExtras(request(), null, callback);
        assertEquals("6002 未登录", failure);

        // A timeout must map to 6003 and any other IOException to 6004.
        PayRequests.handleNetworkError(new SocketTimeoutException(), callback);
        assertEquals("6003 网络连接超时", failure);
        PayRequests.handleNetworkError(new IOException(), callback);
        assertEquals("6004 网络连接失败", failure);
        // Reset so that the last check proves a 502 response on its own sets 6004.
        failure = null;
        PayRequests.handleOrderResponse(Response.error(502, ResponseBody.create(null, "")), callback);
        assertEquals("6004 网络连接失败", failure);
    }
}
