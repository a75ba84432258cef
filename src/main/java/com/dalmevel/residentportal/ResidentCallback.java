/*
 * Reports a resident lookup: the companies array on success, or failure.
 */
package com.dalmevel.residentportal;

import org.json.JSONArray;

public interface ResidentCallback {
    public void residentSuccess(JSONArray companies);
    public void residentFailure();
}
