/*
 * Callback with a success notice and a method that receives an AuthResult.
 */
package app.auth;

import app.auth.model.AuthResult;

public interface LoginListener {
    void onLoginSuccess();

    void onResult(AuthResult result);
}
