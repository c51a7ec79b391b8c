package com.bd.webview;

public final class R {
    private R(){}
}
