package com.neusoft.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.home.PosterListResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cz.msebera.android.httpclient.Header;

@RunWith(AppTestRunner.class)
public class HttpApiTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with Servers.fresh().
        Servers.fresh();
    }

    /** A GET answer is parsed into the listener's bean (the welcome screen's poster list rests on it). */
    @Test
    public void getParsesTheAnswerIntoTheListenersBean() throws Exception {
        // A one-element array is used because the anonymous listener can capture only effectively
        // final locals. The callback writes into it and the waiting test reads it.
        final PosterListResp[] got = new PosterListResp[1];
        HttpApi.onHttpGet(URLConst.UrlHome.GETPOSTERLIST_URL + "&userId=0",
                new HttpRequestListener<PosterListResp>(PosterListResp.class) {
                    @Override
                    public void onResponse(PosterListResp response) {
                        got[0] = response;
                    }
                });
        // The request completes asynchronously, so the test waits on the holder instead of
        // asserting right away.
        Wait.until("the poster list", () -> got[0] != null);
        assertEquals(0, got[0].getStatus());
        assertFalse(got[0].getPosterList().isEmpty());
    }

    /** A request the server refuses ends in onFailure with its status, never in onResponse. */
    @Test
    public void aRefusedRequestEndsInOnFailure() throws Exception {
        // Zero means onFailure has not run yet, so the wait below ends only once a real status
        // code arrives.
        final int[] failedWith = {0};
        final Object[] answered = {null};
        HttpApi.onHttpGet(URLConst.SERVER_URL + "noSuchEndpoint.do?appId=" + URLConst.APPID,
                new HttpRequestListener<PosterListResp>(PosterListResp.class) {
                    @Override
                    public void onResponse(PosterListResp response) {
                        answered[0] = response;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                        failedWith[0] = statusCode;
                    }
                });
        Wait.until("the failure", () -> failedWith[0] != 0);
        assertEquals(404, failedWith[0]);
        // The listener is not called for both outcomes: a refused request leaves onResponse's
        // holder null.
        assertNull(answered[0]);
    }
}
