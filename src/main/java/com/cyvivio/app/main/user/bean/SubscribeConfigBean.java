package com.cyvivio.app.main.user.bean;

import java.util.List;

/**
 * The rights list of the account (auth/right_list): one {@link FunBean} per function code.
 */
public class SubscribeConfigBean {
    private List<FunBean> fun;

    public List<FunBean> getFun() {
        return fun;
    }

    public void setFun(List<FunBean> fun) {
        this.fun = fun;
    }

    /**
     * One function right: its code (e.g. "hq", "sy_ztjx"), its name, its status (1 = granted) and
     * the end date of the paid package that grants it.
     */
    public static class FunBean {
        private String funCode;
        private String funName;
        private int status;
        private String endDate;

        public String getFunCode() {
            return funCode;
        }

        public void setFunCode(String funCode) {
            this.funCode = funCode;
        }

        public String getFunName() {
            return funName;
        }

        public void setFunName(String funName) {
            this.funName = funName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
