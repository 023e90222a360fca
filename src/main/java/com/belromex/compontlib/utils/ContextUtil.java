package com.belromex.compontlib.utils;
// SCRATCH ONLY
public class ContextUtil { public static android.content.Context getApplicationContext() { return null; } }
