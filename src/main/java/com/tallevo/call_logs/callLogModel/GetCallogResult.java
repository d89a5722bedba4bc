package com.tallevo.call_logs.callLogModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallevo.call_logs.dbCallLogs.Logs;

import java.util.List;

/**
 * The backend's answer to GetCallLog: my call log.
 */
public class GetCallogResult {
    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("data")
    private List<Logs> data;

    public String getMsg() {
        return msg;
    }

    public List<Logs> getData() {
        return data;
    }
}
