/*
 * Declares account operations: Facebook login, email and password login or registration, and
 * password recovery that reports through two callback objects.
 */
package com.ixvaro.fulltime.ui.landing.interfaces;

import com.ixvaro.fulltime.ui.utils.Callbacks;

public interface SessionManager {

    void facebookLogin();

    void recoverPassword(String address, Callbacks.Generic genericCallback, Callbacks.WithBundle bundleCallback);

    void register(String email, String password, String username);

    void login(String email, String password);
}
