package com.belromex.bean;

/**
 * The customer service on duty: its days, hours, phone and a note.
 */
public class CustomerServicData {
    public CustomerServiceVo customerServiceVo;

    public static class CustomerServiceVo {
        private String day;
        private String time;
        private String phone;
        private String msg;

        public String getDay() {
            return day;
        }

        public String getTime() {
            return time;
        }

        public String getPhone() {
            return phone;
        }

        public String getMsg() {
            return msg;
        }
    }
}
