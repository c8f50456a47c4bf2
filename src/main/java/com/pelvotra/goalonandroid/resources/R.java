package com.pelvotra.goalonandroid.resources;

public final class R {
    private R() { }

    public static final class xml {
        public static final int gdt_file_path=2131623936;
        private xml() { }
    }

    public static final class string {
        public static final int app_name = 2131427357;
        public static final int facebook_app_id = 2131427382;
        public static final int fb_login_protocol_scheme = 2131427383;

        private string() { }
    }
   public static final class drawable{

        public static final int app_icon=2131099731;
        public static final int black_default=2131099732;
        private drawable(){}
    }
}
