/*
 * Groups version name and code, device info, app name and version date, all strings.
 */
package com.brivavia.h5_base.model;

import lombok.Data;

@Data
public class LocalDeviceInfo {

  // 版本名称
  private String versionName;
  // 版本号
  private String versionCode;
  // 设备信息
  private String deviceInfo;
  // 应用名称
  private String appName;
  // 版本日期
  private String versionDate;
}
