/*
 * Sends requests through RxHelper, ApiClient, SplashApiClient and SpareUrlService to the server
 * StandInServer.start() gives each test, then reads back the query pairs it received. The first
 * request is read through server.requests and StandInServer.parse, and its hash is recomputed as
 * an MD5 of the pairs in URL order plus a salt. Replies reach a Recorder, and waitFor spins the
 * main looper until the Recorder has a call. Other tests drive BaseModelObserver directly to check
 * how each code or exception is routed, and what an upload does when its write fails.
 */
package com.zaltefen.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltefen.common.AppContext;
import com.zaltefen.common.utils.Account;
import com.zaltefen.common.utils.AccountHelper;
import com.zaltefen.datasdk.app.ApiClient;
import com.zaltefen.datasdk.app.SplashApiClient;
import com.zaltefen.datasdk.client.ProgressRequestBody;
import com.zaltefen.datasdk.model.BaseModel;
import com.zaltefen.datasdk.model.IpModel;
import com.zaltefen.datasdk.model.Mainstart;
import com.zaltefen.datasdk.rxutils.BaseModelObserver;
import com.zaltefen.datasdk.rxutils.CommonMap;
import com.zaltefen.datasdk.rxutils.RxCallback;
import com.zaltefen.datasdk.rxutils.RxHelper;
import com.zaltefen.datasdk.service.SpareUrlService;
import com.zaltefen.datasdk.utils.CtxInstant;
import com.zaltefen.datasdk.utils.FilePercent;
import com.zaltefen.datasdk.utils.MD5Utils;
import com.zaltefen.guess.Host;
import com.zaltefen.standin.StandInServer;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer against the stand-in server: requests, the envelope's routing, the signature. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        // AppContext and CtxInstant get the application before ApiClient is pointed at this test's
        // server, so each test starts from a fresh server and an empty request list.
        server = StandInServer.start();
        Host.wifi();
        AppContext.setContext(RuntimeEnvironment.getApplication());
        CtxInstant.initContext(RuntimeEnvironment.getApplication());
        ApiClient.resetBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records what reaches a callback. */
    static class Recorder<T> extends RxCallback<T> {
        /**
         * Every callback appends one line, so a list printed as "[success]" means exactly one
         * call, which was a success.
         */
        final List<String> calls = new ArrayList<>();
        T data;

        @Override
        public void onSuccess(T data, EntityBody body) {
            this.data = data;
            calls.add("success");
        }

        @Override
        public void onFailure(String msg, int errorCode) {
            calls.add("failure " + errorCode + " " + msg);
        }

        @Override
        public void onLoginInvalid(String msg, int errorCode) {
            calls.add("invalid " + errorCode);
        }
    }

    /**
     * Idles the main looper so callbacks posted to the main thread run. It returns at the first
     * call, or after 10 s without failing, leaving the next assertion to show what arrived.
     */
    static void waitFor(List<String> calls) {
        long end = System.currentTimeMillis() + 10000;
        while (calls.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void mainStartDeliversTheTokenAndUidTheServerIssued() {
        Recorder<Mainstart> recorder = new Recorder<>();
        RxHelper.getInstance().enqueue(null, RxHelper.apiService().mainStart(), recorder);
        waitFor(recorder.calls);

        assertEquals("[success]", recorder.calls.toString());
        // The token the client got back must map to a user on the server, and that user's uid must
        // be the one delivered.
        StandInServer.User user = server.userByToken(recorder.data.getToken());
        assertNotNull(user);
        assertEquals(user.uid, recorder.data.getUid());
    }

    @Test
    public void theHashSignsEveryPairInUrlOrderWithTheSalt() {
        Recorder<Mainstart> recorder = new Recorder<>();
        RxHelper.getInstance().enqueue(null, RxHelper.apiService().mainStart(), recorder);
        waitFor(recorder.calls);

        Map<String, String> params = StandInServer.parse(server.requests.get(0));
        assertTrue(params.keySet().toString(), params.containsKey("uuid") && params.get("mod").equals("main"));
        // Relies on parse keeping the pairs in the URL's order, since signature goes through the
        // map's entries in order.
        assertEquals(signature(params), params.get("hash"));
    }

    /** The hash of every pair but the hash itself, in URL order, with the salt. */
    private static String signature(Map<String, String> params) {
        // Joins every pair except hash as key=value with "&" and adds the salt before hashing:
        // pairs mod=main, ac=x and hash=h are signed as "mod=main&ac=x" plus the salt.
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("hash")) {
                signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return MD5Utils.getInstance().getStringHash(signed + "SIGN_SALT_PLACEHOLDER");
    }

    /** Sends the call and gives the pairs the server received. */
    private <T> Map<String, String> sent(Observable<BaseModel<T>> call) {
        // Only the first request is read, so the call given must be the first this test sends.
        Recorder<T> recorder = new Recorder<>();
        RxHelper.getInstance().enqueue(null, call, recorder);
        waitFor(recorder.calls);
        return StandInServer.parse(server.requests.get(0));
    }

    @Test
    public void aNullCommonValueIsSignedAsTheUrlSendsIt() {
        // A copy of the common params, because HashMap admits the null value that the original map
        // may not.
        Map<String, String> params = new HashMap<>(CommonMap.getDataLibCommonParams());
        params.put("netop", null);
        Map<String, String> sent = sent(ApiClient.getInstance(params).getBasicService().mainStart());
        // The null goes out as an empty value, and the hash must cover that empty value just as
        // the URL carries it.
        assertEquals("", sent.get("netop"));
        assertEquals(signature(sent), sent.get("hash"));
    }

    @Test
    public void theSameParamsMapGivenTwiceStillSendsTheCommonParams() {
        // The same map instance is given twice; the second client must still add the common pairs,
        // uuid among them, to its request.
        Map<String, String> params = CommonMap.getDataLibCommonParams();
        ApiClient.getInstance(params);
        assertTrue(sent(ApiClient.getInstance(params).getBasicService().mainStart()).containsKey("uuid"));
    }

    @Test
    public void theSplashClientGivenTheSameParamsMapTwiceStillSendsThem() {
        SplashApiClient.resetBaseUrl(server.baseUrl());
        Map<String, String> params = CommonMap.getDataLibCommonParams();
        SplashApiClient.getInstance(params);
        assertTrue(sent(SplashApiClient.getInstance(params).getBasicService().mainStart()).containsKey("uuid"));
    }

    @Test
    public void theTicketOnlySubmitAnswerReachesTheServer() {
        // mod, ac and ticket are joined into one string so a single comparison checks all three.
        Map<String, String> sent = sent(RxHelper.apiService().submitAnswer("t"));
        assertEquals("game submit_answer t", sent.get("mod") + " " + sent.get("ac") + " " + sent.get("ticket"));
    }

    @Test
    public void anUnreadableSpareUrlReplyIsAFailure() {
        // Synchronized because the callback may run off the test thread while waitFor reads the
        // list.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        // The page's content cannot be read as an IpModel, which must end in onFailure and never
        // in onSuccess.
        SpareUrlService.getSpareUrl(server.baseUrl() + "page/spare.html", new SpareUrlService.CallBack() {
            @Override
            public void onSuccess(IpModel ipModel) {
                calls.add("success");
            }

            @Override
            public void onFailure() {
                calls.add("failure");
            }
        });
        waitFor(calls);
        assertEquals("[failure]", calls.toString());
    }

    @Test
    public void anUploadWhoseWriteFailsFailsTheRequest() throws IOException {
        FilePercent clip = new FilePercent();
        clip.mFile = File.createTempFile("clip", ".bin");
        // A 20000-byte temp file for the single part built from it.
        Files.write(clip.mFile.toPath(), new byte[20000]);
        List<String> calls = new ArrayList<>();
        RequestBody body = RxHelper.requestParts(Collections.singletonList(clip), new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage, int index) {
            }

            @Override
            public void onUploadError() {
                calls.add("error");
            }

            @Override
            public void onUploadFinish(int index) {
                calls.add("finish");
            }
        }).get(0).body();
        // A sink whose every write throws, so the body's first write fails.
        BufferedSink broken = Okio.buffer(Okio.sink(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("connection reset");
            }
        }));
        assertThrows(IOException.class, () -> body.writeTo(broken));
        // The callbacks must come in this order: the error first, then finish.
        assertEquals("[error, finish]", calls.toString());
    }

    /**
     * Feeds the observer directly, with no network: onError for a throwable, otherwise onNext with
     * the model. The empty braces make an anonymous subclass with no overrides.
     */
    private static <T> List<String> route(BaseModel<T> model, Throwable error) {
        Recorder<T> recorder = new Recorder<>();
        BaseModelObserver<T> observer = new BaseModelObserver<T>() {
        };
        observer.setTRxCallback(recorder);
        if (error != null) {
            observer.onError(error);
        } else {
            observer.onNext(model);
        }
        return recorder.calls;
    }

    private static BaseModel<String> model(int code, String msg) {
        BaseModel<String> model = new BaseModel<>();
        model.setCode(code);
        model.setMsg(msg);
        model.setDatas("d");
        return model;
    }

    @Test
    public void theObserverRoutesEachCode() {
        // Code 0 is a success, code 1 a failure carrying the server's message, and an unknown code
        // such as 7 a failure with code -1 and the message kept. A ConnectException becomes -2
        // with a fixed message, and any other IOException -3 with the exception's message.
        assertEquals("[success]", route(model(0, ""), null).toString());
        assertEquals("[failure 1 busy]", route(model(1, "busy"), null).toString());
        assertEquals("[failure -1 odd]", route(model(7, "odd"), null).toString());
        assertEquals("[failure -2 网络连接失败，请检查网络设置]", route(null, new ConnectException()).toString());
        assertEquals("[failure -3 broken]", route(null, new IOException("broken")).toString());
    }

    @Test
    public void anInvalidTokenLogsTheUserOut() {
        Account account = new Account();
        account.uid = "42";
        account.token = "t";
        AccountHelper.saveAccount(account);
        assertTrue(AccountHelper.isLoggedIn());

        // Code 2 goes to onLoginInvalid rather than onFailure, clears the saved account and sends
        // a broadcast with the logout action, which the app-wide broadcasts recorded by
        // Robolectric must contain.
        assertEquals("[invalid 2]", route(model(2, "expired"), null).toString());
        assertFalse(AccountHelper.isLoggedIn());
        List<String> actions = new ArrayList<>();
        for (android.content.Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        assertTrue(actions.toString(), actions.contains("com.zaltefen.guess.logoutorlogout"));
    }
}
