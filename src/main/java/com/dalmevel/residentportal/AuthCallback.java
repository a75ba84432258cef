/*
 * Callback pair signalling whether an authentication attempt succeeded or failed.
 */
package com.dalmevel.residentportal;

public interface AuthCallback {
    public void authSuccess();
    public void authFailure();
}
