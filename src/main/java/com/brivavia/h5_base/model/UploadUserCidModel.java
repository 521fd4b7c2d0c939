/*
 * Pairs a cid with a username; @Data generates its accessors.
 */
package com.brivavia.h5_base.model;

import lombok.Data;

@Data
public class UploadUserCidModel {
    private String cid;
    private String username;
}
