/*
 * Gathers app-wide constants: storage paths, file-type and column tags, preference file and key
 * names, date patterns, request and result codes, media types and the token header name. Only
 * MESSAGE_COUNT is mutable; every other field is final.
 */
package com.brivavia.h5_base.constant;

import android.os.Environment;

/**
 * 描述：常量类
 */
public class Const {

  /**
   * 路径
   */
  public static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/xtbg";
  /**
   * BASE_PATH is computed once, when the class loads, from the external storage root, so
   * attachments always go to the attachment subfolder of xtbg there.
   */
  public static final String ATTACHMENT_PATH = BASE_PATH + "/attachment";

  /**
   * Not final, so any code can change this shared counter; it starts at 0 each time the process
   * starts.
   */
  public static int MESSAGE_COUNT = 0;
  /**
   * 文件类型
   */
  public static final String IMG = "img";
  public static final String DOC = "doc";
  public static final String XLS = "xls";
  public static final String RAR = "rar";
  public static final String PDF = "pdf";
  public static final String PNG = "png";
  public static final String JPG = "jpg";
  public static final String JPEG = "jpeg";

  /**
   * UI栏目类型
   */
  public static final String COLUMN = "column";
  public static final String ORDER = "order";

  /**
   * 消息
   */
  public static final int REFRESH = 1, LOAD = 2;

  public static final String USER_INFO = "user_info",
      LOGIN_TOKEN = "login_token",
      LOGIN_NAME = "login_name";

  /**
   * Name of the preferences file that the privacy dialog writes to through SPUtils.
   */
  public static final String LOCAL_INFO = "LOCAL_INFO";
  /**
   * Key under which the dialog stores "1" when the user agrees and "2" when they exit.
   */
  public static final String PRIVACY_POLICY = "PRIVACY_POLICY";

  /**
   * 日期（时间）格式
   */
  public static final String TIME_TYPE_Y_M_D = "yyyy-MM-dd";
  public static final String TIME_TYPE_Y_M_D_H_M = "yyyy-MM-dd HH:mm";
  public static final String TIME_TYPE_M_D_H_M = "MM-dd HH:mm";
  public static final String TIME_TYPE_Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss";

  public static final String RESULT = "result";

  /**
   * 最大附件数量
   */
  public static final int MAX_ATTACHMENT_COUNT = 10;
  /**
   * 数据处理
   */
  public static final int RESULT_EMPTY = 100;

  // 原生扫描二维码
  public static final int HW_SCAN_QR_CODE_RESULT_VALUE = 3001;
  // ZXING扫描二维码
  public static final int ZXING_SCAN_QR_CODE_RESULT_VALUE = 3002;

  // 人像识别请求码
  public static final int FACE_DETECT_CODE_RESULT_VALUE = 4002;

  /**
   * 其他请求码
   */
  public static final int REQUEST_CODE = 0x0000;
  public static final int RESULT_VALUE = 101;

  /**
   * 请求媒体类型
   */
  public static final String MEDIA_TYPE_JSON = "application/json;charset=utf-8";
  public static final String MEDIA_TYPE_ENCODED = "application/json;charset=utf-8";
  public static final String MEDIA_TYPE_FORM_ENCODED = "application/x-www-form-urlencoded";
  public static final String MEDIA_TYPE_FORM_DATA = "multipart/form-data";

  /**
   * HTTP header name for the access token.
   */
  public static final String HEADER_TOKEN = "X-Access-Token";
}
