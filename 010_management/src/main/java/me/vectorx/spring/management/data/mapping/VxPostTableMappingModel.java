/*
 * Maps the key "post" to table VECTORX_POSTS, names the sequence SQ_VECTORX_POSTS_01, and keeps
 * its twelve column names in String fields.
 */
package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

@VxTableMapping(value = "post", tableName = "VECTORX_POSTS"
        , sequenceName = "SQ_VECTORX_POSTS_01")
public class VxPostTableMappingModel extends VxTableMappingModel {

    public String postId = "POST_ID";
    /**
     * POST_GRP_ID is the same column name as in the "post_g" model.
     */
    public String postGrpId = "POST_GRP_ID";
    public String title = "TITLE";
    public String topFixYn = "TOP_FIX_YN";
    public String cont = "CONT";
    public String useYn = "USE_YN";
    public String postSrtDttm = "POST_SRT_DTTM";
    public String postEndDttm = "POST_END_DTTM";
    public String viewCnt = "VIEW_CNT";
    public String popPostYn = "POP_POST_YN";
    /**
     * FILE_ID is the same column name as in the "file" model.
     */
    public String fileId = "FILE_ID";
    public String regUsrNm = "REG_USR_NM";

}
