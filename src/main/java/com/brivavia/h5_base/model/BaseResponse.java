/*
 * Wraps a reply's error code, message and payload; success means error equals 0, and a missing
 * error throws NullPointerException when checked.
 */
package com.brivavia.h5_base.model;

public class BaseResponse<T> {

  public static int ERROR_CODE_PASSWORD_WEAK = 2;
  private static int SUCCESS_CODE = 0;

  private Integer error;
  private String message;
  private T data;

  public Integer getError() {
    return error;
  }

  public T getData() {
    return data;
  }

  public String getMessage() {
    return message;
  }

  public boolean isSuccess() {
    return getError() == SUCCESS_CODE;
  }
}
