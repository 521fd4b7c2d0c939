/*
 * Holds the fixed web addresses the app uses: the sign-in page, the teacher home page, the base
 * address for loading pages, the app version endpoint and the endpoint that receives the user's
 * cid.
 */
package com.brivavia.h5_base.cons;

public class ConstantURL {
  /**
   * 用户登录页面地址
   */
  public static final String HOME_LOGIN_PAGE =
      "https://auth.campus.example/authserver/login?service=https://hall.campus.example/zhsxh5/";
  /**
   * 首页地址
   */
  public static final String HOME_PAGE = "https://hall.campus.example/zhsxh5/teacher";

  /**
   * 版本信息地址
   */
  public static final String VERSION =
      "https://hall.campus.example/bsfwdt-server/appversion/sys_app_version/v1/now";

  /**
   * 调用原始地址
   */
  public static final String BASE_URL = "https://hall.campus.example/zhsxh5/";

  /**
   * 上传用户信息
   */
  public static final String UPLOAD_USER_CID =
      "https://student.campus.example/xsglxt-server/sys/user/cid";
}
