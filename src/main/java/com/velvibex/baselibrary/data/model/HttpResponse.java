package com.velvibex.baselibrary.data.model;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * The server's reply envelope: {"code":200,"msg":{"Message":..,"errcode":1,"errmsg":..,payload}}.
 * Every response model extends it; errCode stays -1 when the reply carries no errcode.
 */
public class HttpResponse<T> implements Serializable {
    private String rawJsonString;
    private int code;
    private String msg;
    /**
     * -1 marks a reply without errcode; the parsers treat 0 as failure, and LoginRetryCallback
     * treats 1 as success.
     */
    private int errCode = -1;
    private String errMsg;

    public String getRawJsonString() {
        return rawJsonString;
    }

    public void setRawJsonString(String rawJsonString) {
        this.rawJsonString = rawJsonString;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /** The top-level "code" of a parsed reply, or null when the reply is no object or its code is missing or not a number. */
    public static Integer codeOf(JsonElement reply) {
        if (reply == null || !reply.isJsonObject()) {
            return null;
        }
        JsonElement code = reply.getAsJsonObject().get("code");
        // This rejects an object, array or JSON null in "code", so only a primitive reaches
        // getAsInt.
        if (code == null || !code.isJsonPrimitive()) {
            return null;
        }
        try {
            // A numeric string like "200" parses too, and a fraction like 200.7 is cut to 200;
            // "abc" or true throws NumberFormatException.
            return code.getAsInt();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // rawJsonString is left out, so logging a reply never prints the whole body.
        return getClass().getSimpleName() + "(code=" + code + ", errCode=" + errCode + ", msg=" + msg + ", errMsg=" + errMsg + ")";
    }
}
