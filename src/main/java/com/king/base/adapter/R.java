package com.king.base.adapter;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131886550;

        private string() {
        }
    }
}
