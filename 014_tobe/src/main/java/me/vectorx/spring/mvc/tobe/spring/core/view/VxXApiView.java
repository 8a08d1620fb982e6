package me.vectorx.spring.mvc.tobe.spring.core.view;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.spring.core.util.VxXApiUtil;
import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;
import me.vectorx.spring.mvc.tobe.xapi.tx.HttpJavaTypePlatformResponse;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformRequest;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.servlet.view.AbstractView;

/**
 * VxXApiResult 를 PlatformData 로 응답한다. 보내는 데이터에는 ErrorCode, ErrorMsg 변수를 먼저 넣고
 * 결과의 변수와 데이터셋을 더한다 (결과 객체는 바꾸지 않는다).
 * 형식과 문자셋은 요청 본문과 같게, 요청 본문이 없으면 기본값(defaultContentType, defaultCharset)이다.
 */
public class VxXApiView extends AbstractView {

    public static final String RESULT_ATTRIBUTE = VxXApiView.class.getName() + ".RESULT";

    private String defaultContentType = PlatformType.DEFAULT_CONTENT_TYPE;
    private String defaultCharset = PlatformType.DEFAULT_CHAR_SET;

    public void setDefaultContentType(String defaultContentType) {
        this.defaultContentType = defaultContentType;
    }

    public void setDefaultCharset(String defaultCharset) {
        this.defaultCharset = defaultCharset;
    }

    @Override
    protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        VxXApiResult result = (VxXApiResult) model.get(RESULT_ATTRIBUTE);

        PlatformData data = new PlatformData();
        data.addVariable(new Variable("ErrorCode", DataTypes.INT, result.getErrorCode()));
        data.addVariable(new Variable("ErrorMsg", DataTypes.STRING, result.getErrorMsg()));
        for (Variable variable : result.getPlatformData().getVariableList()) {
            data.addVariable(variable);
        }
        for (DataSet dataSet : result.getPlatformData().getDataSets()) {
            data.addDataSet(dataSet);
        }

        PlatformRequest platformRequest = (PlatformRequest) request.getAttribute(VxXApiUtil.PLATFORM_REQUEST_ATTRIBUTE);
        HttpJavaTypePlatformResponse platformResponse = new HttpJavaTypePlatformResponse(response, request);
        platformResponse.setContentType(platformRequest == null ? defaultContentType : StringUtils.defaultIfEmpty(platformRequest.getContentType(), defaultContentType));
        platformResponse.setCharset(platformRequest == null ? defaultCharset : StringUtils.defaultIfEmpty(platformRequest.getCharset(), defaultCharset));
        platformResponse.setData(data);
        platformResponse.sendData();
    }
}
