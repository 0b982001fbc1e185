// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves: one bridge message and its JSON form.
package com.github.lzyzsd.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Message {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * The message as a JSON object text; unset fields are left out.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CALLBACK_ID, callbackId);
            jsonObject.put(RESPONSE_ID, responseId);
            jsonObject.put(RESPONSE_DATA, responseData);
            jsonObject.put(DATA, data);
            jsonObject.put(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Reads one message; null when the text is no JSON object.
     */
    public static Message toObject(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        try {
            return fromJson(new JSONObject(jsonStr));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads a JSON array of messages (the page's queue); an empty list when the text is no JSON array.
     */
    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<>();
        if (jsonStr == null) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static Message fromJson(JSONObject jsonObject) {
        Message message = new Message();
        message.setCallbackId(text(jsonObject, CALLBACK_ID));
        message.setResponseId(text(jsonObject, RESPONSE_ID));
        message.setResponseData(text(jsonObject, RESPONSE_DATA));
        message.setData(text(jsonObject, DATA));
        message.setHandlerName(text(jsonObject, HANDLER_NAME));
        return message;
    }

    /**
     * A page may send an object or a number as data: the handler gets its JSON text.
     */
    private static String text(JSONObject jsonObject, String name) {
        Object value = jsonObject.opt(name);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
