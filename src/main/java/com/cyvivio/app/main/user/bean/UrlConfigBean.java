/*
 * Carries quotation server configuration: lists of markets, exchanges, servers and sub-markets,
 * plus an int flag and a raw response string. Nested Server and Exchange records describe the list
 * entries. ConfigModel.getUrlConfig requests it with UrlConfigBean.class and reports it through a
 * callback. Nothing here fills, validates or links the lists. Each getter returns the stored list
 * itself, so changes made through it alter this bean, and a list that was never set reads as null.
 */
package com.cyvivio.app.main.user.bean;

import com.cyvivio.app.main.market.quotation.entity.BigMarket;
import com.cyvivio.app.main.market.quotation.entity.SubMarket;

import java.io.Serializable;
import java.util.List;

public class UrlConfigBean {
    private int flag;
    private String responseString;

    private List<BigMarket> bms;
    private List<Exchange> exhs;
    private List<Server> sers;
    private List<SubMarket> ums;

    public List<BigMarket> getBms() {
        return bms;
    }

    public List<Exchange> getExhs() {
        return exhs;
    }

    public int getFlag() {
        return flag;
    }

    public String getResponseString() {
        return responseString;
    }

    public List<Server> getSers() {
        return sers;
    }

    public List<SubMarket> getUms() {
        return ums;
    }

    /**
     * Keeps the caller's list reference as given, without copying it; the other list setters do
     * the same.
     */
    public void setBms(List<BigMarket> bms) {
        this.bms = bms;
    }

    public void setExhs(List<Exchange> exhs) {
        this.exhs = exhs;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public void setSers(List<Server> sers) {
        this.sers = sers;
    }

    public void setUms(List<SubMarket> ums) {
        this.ums = ums;
    }

    /**服务器信息*/
    public static class Server implements Serializable {
        /**
         * Server type codes. 1, 2, 4, 8, 32 and 512 are single bits, but 34, 35 and 36 are not: 34
         * is 32 plus 2. A bit test for INFO_SERVER, value & 32, would therefore also match 34, 35
         * and 36, so compare these codes for equality.
         */
        public static final int QUOTE_SERVER = 1;
        public static final int TRADE_SERVER = 2;
        public static final int MESSAGE_SERVER = 4;
        public static final int WARNING_SERVER = 8;
        public static final int INFO_SERVER = 32;
        public static final int QUOTE_PLUG_IN_SERVER = 34;
        public static final int LHB_PLUG_IN_SERVER = 35;
        public static final int CPP_LIMIT_UP_DOWN_ANALYSIS_SERVER = 36;
        /** PY排序专用 */
        public static final int PY_SORT_SERVER = 512;

        private int exchangeId;
        private int flag;
        private int httpPort;
        /**IP地址*/
        private String ip;
        private int maxConnection;
        private int serverId;
        private String serverKey;
        private String serverName;
        private int serverNetId;
        private int serverPort;
        private int serverType;

        /**
         * Starts false for every new Server, and only setErrServer changes it.
         */
        private boolean isErrServer = false;
        /**
         * Defaults to 1, which equals QUOTE_SERVER numerically. type and serverType are separate
         * fields, and nothing in this class keeps them in step.
         */
        private int type = 1;

        public int getExchangeId() {
            return exchangeId;
        }

        public int getFlag() {
            return flag;
        }

        public int getHttpPort() {
            return httpPort;
        }

        public String getIp() {
            return ip;
        }

        public int getMaxConnection() {
            return maxConnection;
        }

        public int getServerId() {
            return serverId;
        }

        public String getServerKey() {
            return serverKey;
        }

        public String getServerName() {
            return serverName;
        }

        public int getServerNetId() {
            return serverNetId;
        }

        public int getServerPort() {
            return serverPort;
        }

        public int getServerType() {
            return serverType;
        }

        public boolean isErrServer() {
            return isErrServer;
        }

        public int getType() {
            return type;
        }

        public void setErrServer(boolean errServer) {
            isErrServer = errServer;
        }

        public void setExchangeId(int exchangeId) {
            this.exchangeId = exchangeId;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setHttpPort(int httpPort) {
            this.httpPort = httpPort;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setMaxConnection(int maxConnection) {
            this.maxConnection = maxConnection;
        }

        public void setServerId(int serverId) {
            this.serverId = serverId;
        }

        public void setServerKey(String serverKey) {
            this.serverKey = serverKey;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public void setServerNetId(int serverNetId) {
            this.serverNetId = serverNetId;
        }

        public void setServerPort(int serverPort) {
            this.serverPort = serverPort;
        }

        public void setServerType(int serverType) {
            this.serverType = serverType;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Summarises only the key, name, serverType, ip and serverPort; httpPort, serverId,
            // the error mark and the rest are left out. Example: key k, name n, type 1, ip h and
            // port 8000 give [服务器Key：k，服务器名称：n，服务器类型：1，服务器地址：h，服务器端口：8000].
            return "[服务器Key：" + serverKey + "，服务器名称：" + serverName + "，服务器类型：" + serverType+ "，服务器地址：" + ip + "，服务器端口："+ serverPort + "]";
        }
    }

    /**
     * Plain record of an exchange's code, id and name. Unlike Server, it does not implement
     * Serializable.
     */
    public static class Exchange {
        /**交易所代码*/
        private String exchangeCode;
        /**行情交易所Id*/
        private int exchangeId;
        /**交易所名称*/
        private String exchangeName;

        public String getExchangeCode() {
            return exchangeCode;
        }

        public int getExchangeId() {
            return exchangeId;
        }

        public String getExchangeName() {
            return exchangeName;
        }

        public void setExchangeCode(String exchangeCode) {
            this.exchangeCode = exchangeCode;
        }

        public void setExchangeId(int exchangeId) {
            this.exchangeId = exchangeId;
        }

        public void setExchangeName(String exchangeName) {
            this.exchangeName = exchangeName;
        }
    }

}
