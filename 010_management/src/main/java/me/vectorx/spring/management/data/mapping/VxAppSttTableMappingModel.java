package me.vectorx.spring.management.data.mapping;

import me.vectorx.spring.data.mapping.VxTableMapping;
import me.vectorx.spring.data.mapping.VxTableMappingModel;

/***
 * VECTORX_APP_STT(애플리케이션상태)
 */
@VxTableMapping(value = "astt", tableName = "VECTORX_APP_STT")
public class VxAppSttTableMappingModel extends VxTableMappingModel {
    /** 애플리케이션상태ID (PK) */
    public String appSttId = "APP_STT_ID";
    /** 적용시작일시 &lt;TS&gt; */
    public String aplySrtDttm = "APLY_SRT_DTTM";
    /** 적용종료일시 &lt;TS&gt; */
    public String aplyEndDttm = "APLY_END_DTTM";
    /** 상태유형코드 */
    public String sttTyCd = "STT_TY_CD";
    /** 접근허용IP목록 */
    public String accAlwIpList = "ACC_ALW_IP_LIST";
    /** 사용여부 */
    public String useYn = "USE_YN";
    /** 제목 */
    public String title = "TITLE";
    /** 리디렉션URL */
    public String redtUrl = "REDT_URL";
    /** 제어범위유형코드 */
    public String ctrlScopTyCd = "CTRL_SCOP_TY_CD";
    /** 범위URL */
    public String scopUrl = "SCOP_URL";
    /** 노출메시지 */
    public String expsMsg = "EXPS_MSG";
    /** 시스템코드 */
    public String sysCd = "SYS_CD";
}
