/*
 * Checks JsonUtils and the model parsers against literal JSON strings, without the stub server.
 * The Robolectric runner gives the tests the Android org.json classes these parsers need.
 */
package com.zenvirix.paotui.api;

import com.albetia.hhbaseutils.EncodeUtils;
import com.zenvirix.paotui.model2.Coupon;
import com.zenvirix.paotui.model2.PoiAddress;
import com.zenvirix.paotui.rider.Route;
import com.zenvirix.paotui.rider.RouteEstimate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The server's envelope as the app reads it: 100 success, 101 no data, and an empty or broken
 * answer as -1 (the "network error" of every screen).
 */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {

    @Test
    public void resultCodeOfTheEnvelope() {
        // The code is read whether it arrives as a number or as a numeric string.
        assertEquals(100, JsonUtils.getResultCode("{\"code\":100,\"msg\":\"ok\",\"result\":{}}"));
        assertEquals(101, JsonUtils.getResultCode("{\"code\":\"101\",\"msg\":\"暂无数据\"}"));
        // Empty, null, non-JSON, empty-string and non-integer codes all come back as -1.
        assertEquals(-1, JsonUtils.getResultCode(""));
        assertEquals(-1, JsonUtils.getResultCode(null));
        assertEquals(-1, JsonUtils.getResultCode("<html>502</html>"));
        assertEquals(-1, JsonUtils.getResultCode("{\"code\":\"\",\"msg\":\"\"}"));
        assertEquals(-1, JsonUtils.getResultCode("{\"code\":1.5}"));
    }

    @Test
    public void modelsDecodeTheFieldsAndTellNoDataFromFailure() {
        // Field values are encoded with EncodeUtils.encode as the server sends them, and the model
        // decodes them back.
        String ok = "{\"code\":100,\"msg\":\"ok\",\"result\":{\"coupon_info_list\":[{\"user_coupon_id\":\""
                + EncodeUtils.encode("7") + "\",\"coupon_name\":\"" + EncodeUtils.encode("满30减8") + "\"}]}}";
        List<Coupon> coupons = new Coupon(ok).parseCouponInfoList();
        assertEquals("7", coupons.get(0).getCouponId());
        assertEquals("满30减8", coupons.get(0).getCouponName());
        // A 101 reply gives an empty list, while an empty reply gives null, so callers can tell no
        // data from a failure.
        assertTrue(new Coupon("{\"code\":101,\"msg\":\"暂无数据\"}").parseCouponInfoList().isEmpty());
        assertNull(new Coupon("").parseCouponInfoList());
        String page = "{\"code\":100,\"result\":{\"start_page\":\"" + EncodeUtils.encode("http://x/p.png") + "\"}}";
        assertEquals("http://x/p.png", JsonUtils.getDecodedField(page, "result", "start_page"));
        // A reply without the field decodes to the empty string.
        assertEquals("", JsonUtils.getDecodedField("{\"code\":101}", "result", "start_page"));
    }

    @Test
    public void aSuccessWithoutItsListReadsAsNoItems() throws Exception {
        assertTrue(new Coupon("{\"code\":100,\"msg\":\"ok\",\"result\":{}}").parseCouponInfoList().isEmpty());
        // A reply that has status and result but no list of points or routes must parse to empty
        // lists, not null.
        String map = "{\"status\":0,\"message\":\"query ok\",\"result\":{\"address\":\"x\"}}";
        assertTrue(new PoiAddress(map).parsePois().isEmpty());
        assertTrue(new Route().parseRoutes(new JSONObject(map).optJSONObject("result")).isEmpty());
        assertTrue(new RouteEstimate().parseList(new JSONObject(map).optJSONObject("result")).isEmpty());
    }
}
