/*
 * A singleton that turns each ad step for a unit id into one server report. The public methods
 * only choose the act name (request, fill, fail, show, click, close, show_fail) and pass an
 * optional response id and error. report builds a parameter map and hands its query string to
 * ServerReporter.
 */
package com.google.ads;

import java.util.HashMap;

import ChildConfigs.ServerReporter;

/**
 * Reports of the ads that a mediation (AdMob custom events, Mintegral bridges) loads through the
 * framework's own units (the framework's class, not Google's): one query-string report per step.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void reportRequestAd(String unitId) {
        report(unitId, "request", null, 0, null);
    }

    public void reportRequestAdScucess(String unitId) {
        report(unitId, "fill", null, 0, null);
    }

    public void reportRequestAdError(String unitId, int code, String msg) {
        report(unitId, "fail", null, code, msg);
    }

    public void reportShowAd(String unitId, String responseId) {
        report(unitId, "show", responseId, 0, null);
    }

    public void reportClickAd(String unitId, String responseId) {
        report(unitId, "click", responseId, 0, null);
    }

    public void reportCloseAd(String unitId) {
        report(unitId, "close", null, 0, null);
    }

    public void reportShowAdAdError(String unitId, int code, String msg) {
        report(unitId, "show_fail", null, code, msg);
    }

    private void report(String unitId, String act, String responseId, int code, String msg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("unitId", unitId);
        params.put("act", act);
        // A response id is added only for show and click; the other steps pass null and leave the
        // key out.
        if (responseId != null) {
            params.put("responseId", responseId);
        }
        // The error pair depends on msg, not code: a failure with a null message sends no
        // errorCode, and the code 0 from non-error steps is never sent.
        if (msg != null) {
            params.put("errorCode", code);
            params.put("errorMsg", msg);
        }
        ServerReporter.getInstance().reportSever(ServerReporter.getInstance().getParam(params));
    }
}
