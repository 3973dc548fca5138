package com.landalia;

import android.content.Context;

/**
 * The context that camera events start screens and store records with, handed over by
 * MainService when it starts.
 */
public class P2PConnect {
    public static Context mContext;
}
