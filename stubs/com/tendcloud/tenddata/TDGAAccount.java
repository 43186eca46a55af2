// Stand-in for the TalkingData account: keeps the account id.
package com.tendcloud.tenddata;

public class TDGAAccount {
    public static String accountId;

    public static void setAccount(String id) {
        accountId = id;
    }
}
