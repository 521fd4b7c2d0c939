/*
 * Holds exp and username as strings, with Lombok-supplied accessors.
 */
package com.brivavia.h5_base.model;

import lombok.Data;

@Data
public class JwtModel {

  private String exp;
  private String username;
}
