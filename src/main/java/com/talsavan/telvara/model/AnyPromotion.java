/*
 * Serializable record of one promotion instruction. It holds a lifetime window stored as two
 * strings, a page id, and nested content, display, action and trigger parts.
 */
package com.talsavan.telvara.model;

import java.io.Serializable;

public class AnyPromotion implements Serializable{

    public int apId;//instructId
    public String life_start_time;
    public String life_end_time;
    public APContent apContent;
    public APDisplay ap_display;
    public APAction ap_action;
    public APTriger apTriger;

    public int pageid = 0;//指令所在页面

    /**
     * The nested classes are non-static inner classes, so each instance needs an enclosing
     * AnyPromotion, and serializing one also writes that enclosing object.
     */
    public class APTriger implements Serializable{
        public int activateTime;//激活时间
        public int deactivateTime;//停用时间
        public int repeatNum;//触发次数
        public int trigerType;//触发类型


    }

    public class APAction implements Serializable{
        public int jump_type;
        public String extra;
    }

    public class APDisplay implements Serializable{
        /**
         * These three display fields start at 1, 2 and 3 unless they are overwritten.
         */
        public int align = 1;
        public int height = 2;
        public int width = 3;
    }

    public class APContent implements Serializable{

        public int type;
        public String title;
        public String brief;
        public String media_url;

    }
}
