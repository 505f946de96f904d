/*
 * Writes payment steps as info log lines through one shared instance, tagging each line with a
 * session id and the latest trade number.
 */
package com.xd.intl.common.tracker.aliyun;

import com.xd.intl.common.utils.TDSLogger;

import java.util.UUID;

/**
 * Logs the events of one payment process under one session id.
 */
public class PaymentLogger {

    private static final PaymentLogger INSTANCE = new PaymentLogger();

    /**
     * Created once with the singleton, so every line in the process shares this id.
     */
    public final String event_session_id = UUID.randomUUID().toString();
    /**
     * Empty until set; later events keep the last trade number until it is replaced.
     */
    private String tradeNo = "";

    public static PaymentLogger getInstance() {
        return INSTANCE;
    }

    public void setPaymentProcessTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void createOrder() {
        log("createOrder");
    }

    public void orderCreateSuccess() {
        log("orderCreateSuccess");
    }

    public void orderCreateFailed(String code, String msg) {
        log("orderCreateFailed " + code + ": " + msg);
    }

    public void callPaymentPage() {
        log("callPaymentPage");
    }

    private void log(String event) {
        TDSLogger.i("[PaymentLogger] " + event + " session: " + event_session_id + " tradeNo: " + tradeNo);
    }
}
