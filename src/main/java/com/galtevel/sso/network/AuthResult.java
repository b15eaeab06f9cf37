/*
 * Holds a parsed authentication response as plain public fields, with nested groups for user,
 * notice and block details. Every numeric field starts at -1 and every string at an empty string,
 * so a field the parser never fills reads as those defaults rather than null.
 */
package com.galtevel.sso.network;

public class AuthResult {
        public int result = -1;
        public String at = "";
        public String st = "";
        /**
         * The nested classes are inner (non-static), so each is created here through this
         * instance; creating one anywhere else needs an enclosing AuthResult.
         */
        public ET et = new ET();
        public SINFO sinfo = new SINFO();
        public INSP	insp = new INSP();
        public UB ub = new UB();
        public String errorMsg = "";

        public class SINFO {
                public String utype = "";
                public int no = -1;
                public String userId = "";
                public String fName = "";
                public String gName = "";

        }

        public class INSP {
                public int result = -1;
                public String start = "";
                public String end = "";
                public String title = "";
                public String content = "";

        }

        public class UB {
                public int type = -1;
                public int result = -1;
                public String start = "";
                public String end = "";
                public String days = "";
                public String hours = "";
                public String reason = "";
                public String email = "";
                public String phone = "";

        }

        public class ET {
                public String etJson = "";
                public String fat = "";
                public String bwid = "";
                public String gat = "";

        }

}
