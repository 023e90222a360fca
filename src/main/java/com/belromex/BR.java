package com.belromex;

/**
 * Ids of the bindable properties and binding variables, as the generated binding classes under
 * com.belromex.databinding use them (0 stands for every property).
 */
public class BR {
    public static final int _all = 0;
    public static final int allForecast = 1;
    public static final int canApply = 2;
    public static final int canApplyCashAmount = 3;
    public static final int cashAccount = 4;
    public static final int centerData = 5;
    public static final int clear = 6;
    public static final int haveApplyCashAmount = 9;
    public static final int intentAction = 10;
    public static final int todayForecast = 11;
    public static final int withdrawDepositEnd = 12;
    public static final int withdrawDepositStart = 13;
}
