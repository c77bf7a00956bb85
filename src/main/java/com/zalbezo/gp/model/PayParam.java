/*
 * Holds the seven string fields of one order and checks that none of them is missing.
 */
package com.zalbezo.gp.model;

import android.text.TextUtils;

/**
 * One order as the game hands it to the SDK.
 */
public class PayParam {
    public String serverId;
    public String roleid;
    public String sdkuid;
    public String product;
    public String amount;
    public String cpOrderId;
    public String googleSku;

    /**
     * False when any field is null or empty.
     */
    public boolean checkParam() {
        // Fields are checked in order, stopping at the first null or empty one; a string of spaces
        // counts as present.
        for (String value : new String[]{serverId, roleid, sdkuid, product, amount, cpOrderId, googleSku}) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }
}
