package com.telvonix.sdk.pay.service;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int tpf_pay_servcie_close_icon = 2131099945;
        public static final int tpf_pay_servcie_back_btn_bg = 2131099943;
        public static final int tpf_pay_servcie_back_btn_normal = 2131099944;
        public static final int tpf_pay_servcie_dialog_bg = 2131099946;
        public static final int tpf_pay_servcie_loading = 2131099947;
        public static final int tpf_pay_service_back_btn_unable = 2131099948;

        private drawable() {
        }
    }

    public static final class bool {

        public static final int show_wait_dialog = 2130903043;

        private bool() {
        }
    }


    public static final class layout {

        public static final int tpf_dialog_confirm_order = 2131296370;

        private layout() {
        }
    }


    public static final class id {
        public static final int tilte = 2131165620;

        public static final int back_btn = 2131165371;
        public static final int loading = 2131165590;

        private id() {
        }
    }


    public static final class string {

        public static final int tpf_dialog_confirm_order = 2131493031;
        public static final int tpf_dialog_confirm_order_title = 2131493034;
        public static final int tpf_dialog_confirm_order_back = 2131493032;
        public static final int tpf_dialog_confirm_order_back_count_down = 2131493033;

        private string() {
        }
    }


    public static final class style {

        public static final int TPFPayDialogCustom = 2131558763;

        private style() {
        }
    }

}
