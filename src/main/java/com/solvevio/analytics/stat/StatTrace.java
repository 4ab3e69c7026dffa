/*
 * Mutable record of one analytics event: action, otype, source and an extras map, filled by
 * PageTrace.Builder and read through the getters.
 */
package com.solvevio.analytics.stat;

import java.util.HashMap;

public class StatTrace {
    private String action;
    private String otype;
    private String statSource;
    private HashMap<String, Object> extraData;

    public void setAction(String action) {
        this.action = action;
    }

    public void setOtype(String otype) {
        this.otype = otype;
    }

    public void setStatSource(String statSource) {
        this.statSource = statSource;
    }

    /**
     * Stores the caller's map by reference, so later changes to that map show up in this record.
     */
    public void setExtraData(HashMap<String, Object> extraData) {
        this.extraData = extraData;
    }

    public String getAction() {
        return action;
    }

    public String getOtype() {
        return otype;
    }

    public String getStatSource() {
        return statSource;
    }

    public HashMap<String, Object> getExtraData() {
        return extraData;
    }

    @Override
    public String toString() {
        // The extras are printed through HashMap.toString, so every key and value appears in the
        // output.
        return "StatTrace{" +
                "action='" + action + '\'' +
                ", otype='" + otype + '\'' +
                ", statSource='" + statSource + '\'' +
                ", extraData=" + extraData +
                '}';
    }
}
