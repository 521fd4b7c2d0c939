/*
 * Carries one version-update record entirely as strings: audit fields, then a version, change list
 * and download address for each client platform; @Data generates the accessors, equals, hashCode
 * and toString.
 */
package com.brivavia.h5_base.model;

import lombok.Data;

@Data
public class UpdateInfo {

    private String id;
    //'创建人',
    private String createBy;
    //'创建时间',
    private String createTime;
    //'更新人',
    private String updateBy;
    //'更新时间',
    private String updateTime;
    //'组织架构编码',
    private String sysOrgCode;
    //'类型',
    private String type;
    //'版本号',
    private String number;
    //'文件版本号',
    private String fileInfo;
    //'文件版本更新列表',
    private String fileInfoList;
    //'文件为下载地址',
    private String fileInfoUrl;
    //'备注',
    private String remark;
    //'iosurl',
    private String iosUrl;
    //'文件版本号安卓',
    private String androidFileInfo;
    //'文件版本更新列表安卓',
    private String androidFileInfoList;
    //'文件为下载地址安卓',
    private String androidFileInfoUrl;
    /**
     * The hm and hms groups repeat the Android triple of version, change list and download
     * address.
     */
    private String hmFileInfo;
    private String hmFileInfoList;
    private String hmFileInfoUrl;
    private String hmsFileInfo;
    private String hmsFileInfoList;
    private String hmsFileInfoUrl;
    /**
     * Because this is a String, Lombok keeps the prefix in its accessor names: getIsFocusUpdate
     * and setIsFocusUpdate.
     */
    private String isFocusUpdate;
}
