/*
 * Holds fixed build values, such as identifiers, flavor, channel and version, as static constants
 * that other code reads.
 */
package app.buildinfo;

/**
 * 构件信息 修改后，需要全部重新编译
 */
public final class BuildInfo {

    /**
     * Because DEBUG is a constant false, the compiler can leave out any code inside an if on it.
     */
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tencent.demo.upgrade";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "commercial";
    /**
     * 渠道
     */
    public static final String CHANNEL_CODE = "01300060238";

    /**
     * appId
     */
    public static final String APP_ID = "YOUR_APP_ID";

    public static final boolean CHECK_ENABLED = true;
    public static final String VERSION_NAME = "2.2.2-RC01";
    public static final long VERSION_CODE = 1;
    public static final String API_VERSION = "1.0";
}
