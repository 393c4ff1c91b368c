package com.velderen.jbsg;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f020056;
    }
    public static final class string {
        public static final int app_name=0x7f0700ad;
    }
}
