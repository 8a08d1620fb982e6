/*
 * Supplies default audit column names as public String fields, which the mapper picks up from
 * mapping classes that inherit them.
 */
package me.vectorx.spring.data.mapping;

public class VxTableMappingModel {

    public String regDttm = "REG_DTTM";
    public String regUsrId = "REG_USR_ID";
    public String regUsrIp = "REG_USR_IP";
    public String updDttm = "UPD_DTTM";
    public String updUsrId = "UPD_USR_ID";
    public String updUsrIp = "UPD_USR_IP";
}
