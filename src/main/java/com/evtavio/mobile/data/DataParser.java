/*
 * Turns shop-server reply strings into entities with Gson. Each public method passes the reply
 * through getData, which throws HiDataException for a status that is not OK, and then maps the
 * Data element to the type it needs.
 */
package com.evtavio.mobile.data;

import com.evtavio.mobile.entities.CategoryVo;
import com.evtavio.mobile.entities.ProductDetailVo;
import com.evtavio.mobile.entities.UserInfoExtraVo;
import com.evtavio.mobile.entities.UserInfoVo;
import com.evtavio.mobile.exceptions.HiDataException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads the shop server's replies: {"Status":"OK","Data":...} or
 * {"Status":"Error","ErrorCode":107,"Message":"..."}.
 */
public class DataParser {
    private static final Gson gson = new Gson();

    /**
     * A reply that is not a JSON object, or that has no Status, makes these Gson calls throw a
     * runtime exception instead of HiDataException.
     */
    private static JsonElement getData(String content) throws HiDataException {
        JsonObject reply = JsonParser.parseString(content).getAsJsonObject();
        // Any Status other than exactly "OK" counts as an error, and the error reply must then
        // carry both ErrorCode and Message.
        if (!"OK".equals(reply.get("Status").getAsString())) {
            throw new HiDataException(reply.get("ErrorCode").getAsInt(), reply.get("Message").getAsString());
        }
        // Returns null when the reply has no Data member.
        return reply.get("Data");
    }

    public static UserInfoExtraVo getUserInfoExtra(String content) throws HiDataException {
        return gson.fromJson(getData(content), UserInfoExtraVo.class);
    }

    public static UserInfoVo getUserInfo(String content) throws HiDataException {
        return gson.fromJson(getData(content), UserInfoVo.class);
    }

    public static List<ProductDetailVo> getProducts(String content) throws HiDataException {
        // The TypeToken keeps the List's element type, which List.class alone would lose to
        // erasure.
        return gson.fromJson(getData(content), new TypeToken<List<ProductDetailVo>>() {
        }.getType());
    }

    public static List<CategoryVo> getCategories(String content) throws HiDataException {
        return gson.fromJson(getData(content), new TypeToken<List<CategoryVo>>() {
        }.getType());
    }

    public static int getCount(String content) throws HiDataException {
        // Data must be a single number here. For example, {"Status":"OK","Data":3} gives 3.
        return getData(content).getAsInt();
    }
}
