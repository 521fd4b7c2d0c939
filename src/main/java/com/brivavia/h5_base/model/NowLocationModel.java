/*
 * Holds lng, lat and address strings; the three-argument constructor is the only one, since
 * declaring it suppresses Java's default constructor.
 */
package com.brivavia.h5_base.model;

import lombok.Data;

/**
 * 描述：当前位置信息
 */
@Data
public class NowLocationModel {
  /**
   * 位置信息
   */
  private String lng;
  private String lat;
  private String address;

  public NowLocationModel(String lng, String lat, String address) {
    this.lng = lng;
    this.lat = lat;
    this.address = address;
  }
}
