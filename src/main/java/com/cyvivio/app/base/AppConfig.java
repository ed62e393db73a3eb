/*
 * Builds the app's server endpoint strings and returns fixed client constants, all through static
 * members. Each endpoint field joins the base path from com.cyvivio.util.AppConfig.INSTANCE with a
 * fixed route once, when this class is first initialised, so a later change to that base path
 * never reaches these fields. getSaveKeyUrl and getGatewayUrl instead read the gateway address on
 * every call. The four rotation checks all compare one private code that is fixed at -1, so none
 * of them is ever true.
 */
package com.cyvivio.app.base;

public final class AppConfig {
    /**
     * Static initialisation calls getBaseUrl, so com.cyvivio.util.AppConfig.INSTANCE must already
     * hold its path before this class is first touched; otherwise every field keeps whatever it
     * returned at that moment.
     */
    public static final String sendSmsUrl = getBaseUrl() + "/customer/send_sms";
    public static final String loginUrl = getBaseUrl() + "/customer/login";
    public static final String mobileLoginUrl = getBaseUrl() + "/customer/mobile_login";

    public static final String wechatLoginUrl = getBaseUrl() + "/customer/wechatLogin";
    public static final String logoutUrl = getBaseUrl() + "/customer/logout";
    public static final String registerUrl = getBaseUrl() + "/customer/register";
    public static final String modifyPwdUrl = getBaseUrl() + "/customer/modify_pwd";
    public static final String resetPwdUrl = getBaseUrl() + "/customer/reset_pwd";
    public static final String lastProductVerUrl = getBaseUrl() + "/customer/query_lastProductVer";
    public static final String serverInfoUrl = getBaseUrl() + "/config/query_server_info";
    public static final String rightListUrl = getBaseUrl() + "/auth/right_list";
    public static final String authInfoUrl = getBaseUrl() + "/auth/info";
    public static final String modifyInfoUrl = getBaseUrl() + "/customer/modify_info";

    public static final String cusInfoUrl = getBaseUrl() + "/customer/get_cus_info";
    public static final String fileUploadUrl = getBaseUrl() + "/file/upload";
    public static final String dataConfUrl = getBaseUrl() + "/customer/query_dataConfByOrg";

    public static final String checkSessionUrl = getBaseUrl() + "/customer/check_session";

    /**
     * 获取基础路径
     *
     * @return base path 基础路径
     */
    public static String getBaseUrl() {
        return com.cyvivio.util.AppConfig.INSTANCE.getInvestmentAdviserPath();
    }


    public static String getSecondaryHost() {
        return com.cyvivio.util.AppConfig.INSTANCE.getStatsUrl();
    }

    /**
     * Returns the channel code from the util config, so callers get a code and not a host address.
     */
    public static String getTertiaryHost(){
        return com.cyvivio.util.AppConfig.INSTANCE.getChannelCode();
    }

    /**
     * Built on each call, so it follows whatever gateway address is current at call time.
     */
    public static String getSaveKeyUrl() {
        return com.cyvivio.util.AppConfig.INSTANCE.getApiGatewayUrl() + "/gateway/param/save_key";
    }

    public static String getGatewayUrl() {
        return com.cyvivio.util.AppConfig.INSTANCE.getApiGatewayUrl();
    }



    public static boolean isRotation270() {
        return getRotationCode() == 270;
    }

    public static boolean isRotation0() {
        return getRotationCode() == 0;
    }

    public static boolean isRotation180() {
        return getRotationCode() == 180;
    }

    public static boolean isRotation90() {
        return getRotationCode() == 90;
    }

    public static String getPlatform() {
        return "android";
    }

    /**
     * With -1 no isRotation check matches, which sends BaseFragment2.applyStatusBar to its default
     * colour branch.
     */
    private static int getRotationCode() {
        return -1;
    }

    /**
     * 获取平台编码
     *
     * @return PlantCode 平台编码
     */
    public static String getAppCode() {
        // The app code and the product code return the same literal.
        return "cfkd01";
    }

    /**
     * 获取产品编码
     *
     * @return ProductCode 产品编码
     */
    public static String getProductCode() {
        return "cfkd01";
    }

    /**
     * 获取应用类型
     *
     * @return AppType 应用类型
     */
    public static String getAppType() {
        return "app";
    }

    /**
     * Returns a fixed Base64 string; nothing here parses or checks it.
     */
    public static String getPublicKey(){
        //公钥
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUs/ZSRmnzweg9h+7f+2TxVeSdw67niBTj4H+US46WG8mJBBHbLAihIJ08xBCL0tBUjNvBnTgJQRir47v266bLPsQNSNng8aa3S+hAF+u0oC/+jgw3oak5wEWkY0c/gA5TbbSUxO+smGkO6qLbwFylEbByzkxcPXGyVFNkP36cbwIDAQAB";
    }

    public static String getBuildSuffix(){
        return "_release";
    }

    public static String getVersionName() {
        return "1.0.0";
    }

    public static boolean isDebugMode(){
        return false;
    }


}
