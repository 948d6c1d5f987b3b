package com.evtavio.mobile.ui;

import static org.junit.Assert.*;

import com.evtavio.mobile.AppTestBase;
import com.evtavio.mobile.data.DataParser;
import com.evtavio.mobile.entities.PayResult;
import com.evtavio.mobile.exceptions.HiDataException;
import com.evtavio.mobile.utils.HttpUtil;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RulesTest extends AppTestBase {
    @Test
    public void payResultAndReplies() throws Exception {
        PayResult r = new PayResult("resultStatus={9000};result={partner=\"1\"&sign_type=\"RSA\"&sign=\"abc\"};memo={ok}");
        assertEquals("9000", r.getResultStatus());
        assertEquals("partner=\"1\"&sign_type=\"RSA\"&sign=\"abc\"", r.getResult());
        assertEquals("ok", r.getMemo());
        assertFalse(r.checkSign(r.getResult()));
        assertFalse(r.checkSign("partner=\"1\"&sign_type=\"RSA\""));
        HiDataException e = assertThrows(HiDataException.class,
                () -> DataParser.getCount("{\"Status\":\"Error\",\"ErrorCode\":107,\"Message\":\"m\"}"));
        assertEquals(107, e.ErrorCode);
        assertEquals("m", e.Message);
        assertEquals(3, DataParser.getCount("{\"Status\":\"OK\",\"Data\":3}"));
    }

    @Test
    public void httpErrorsAndTimeOut() throws Exception {
        List<String> got = new ArrayList<>();
        HttpUtil http = new HttpUtil(app, new HttpUtil.HttpEventListener() {
            public void OnSuccess(int r, String c) {
                got.add(r + ":ok");
            }

            public void OnError(int r, int code, String m) {
                got.add(r + ":" + code);
            }

            public void OnTimeOut(int r) {
                got.add(r + ":t");
            }
        });
        http.get("http://localhost:" + server.getPort() + "/nope", 1, -1);
        waitFor(() -> got.size() == 1);
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        http.get("http://localhost:" + port + "/", 2, -1);
        waitFor(() -> got.size() == 2);
        try (ServerSocket mute = new ServerSocket(0)) {
            http.get("http://localhost:" + mute.getLocalPort() + "/", 3, 300);
            waitFor(() -> got.size() == 3);
        }
        assertEquals(Arrays.asList("1:404", "2:-1", "3:t"), got);
    }
}
