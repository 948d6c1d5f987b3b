/*
 * Splits a payment result string of semicolon-separated key={value} parts into its status, result
 * and memo. It can also check a signed result with SHA1withRSA against the shop's public key.
 */
package com.evtavio.mobile.entities;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

//支付宝支付结果: resultStatus={...};result={...};memo={...}
public class PayResult {
    /**
     * The shop's Alipay public key, given when the shop signs up with Alipay.
     */
    public static final String ALIPAY_PUBLIC_KEY = "YOUR_ALIPAY_PUBLIC_KEY";

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // A null input leaves all three fields null, and parts with other keys are ignored.
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, because both begin with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between the first "key={" and the last "}". For example, "memo={done}"
        // gives "done".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    /**
     * True only when the sign carried in the result verifies, over the content before
     * &sign_type, with the shop's Alipay public key.
     */
    public boolean checkSign(String result) {
        try {
            // Everything before &sign_type is the signed content. Both markers must be present, or
            // the check fails.
            int end = result.indexOf("&sign_type");
            int signStart = result.indexOf("&sign=\"");
            if (end < 0 || signStart < 0) {
                return false;
            }
            // The 7 skips the &sign=" marker itself, and the sign runs up to the next double
            // quote.
            String sign = result.substring(signStart + 7, result.indexOf('"', signStart + 7));
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(ALIPAY_PUBLIC_KEY, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(key);
            signature.update(result.substring(0, end).getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            // Any failure, such as a missing closing quote, bad Base64 or a key that cannot be
            // read, is reported as an unverified sign.
            return false;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
