/*
 * Reply envelope with success flag, message, code, typed result and timestamp.
 */
package com.brivavia.h5_base.model;

import lombok.Data;

@Data
public class JBaseResponse<T> {

  private Boolean success;
  private String message;
  private Integer code;
  private T result;
  private Long timestamp;
}
