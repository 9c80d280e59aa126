/*
 * Holds the login reply's token string; null if the response has no token key.
 */
package com.example.a64306.callcardriver.JsonEnerty;

/**
 * User/Login
 */
public class LoginEnerty extends SuccessEnerty {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
