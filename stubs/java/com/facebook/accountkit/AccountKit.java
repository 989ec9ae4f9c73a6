package com.facebook.accountkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AccountKit phone sign-in service. The real service confirms the number by SMS
 * and hands back an account id and an access token; this one takes the number as confirmed: the
 * account id is its digits and the token is made here. The server's "accountkit" auth adapter
 * (stubs/server/accountkit-auth.js) accepts any non-empty id and token.
 */
public final class AccountKit {

    private static Map<String, String> account;

    private AccountKit() {
    }

    /**
     * Signs in with a phone number and returns the auth data for Parse's "accountkit" provider:
     * "id" (the digits of the number) and "access_token". The same number keeps its token until
     * {@link #logOut()}.
     *
     * @param phoneNumber the phone number
     * @return the auth data
     */
    public static synchronized Map<String, String> logInWithPhoneNumber(String phoneNumber) {
        String id = phoneNumber.replaceAll("\\D", "");
        if (account == null || !id.equals(account.get("id"))) {
            account = new HashMap<>();
            account.put("id", id);
            account.put("access_token", UUID.randomUUID().toString());
        }
        return new HashMap<>(account);
    }

    /**
     * Signs out of the account signed in last.
     */
    public static synchronized void logOut() {
        account = null;
    }
}
