/*
 * A VxXApiResult meant to stay as constructed. Every data-set, variable, error and platform-data
 * mutator it overrides throws the CANNOT_MODIFY_EMPTY_RESULT exception instead of changing state.
 * VxXApiResultBuilder.EMPTY holds one shared instance, so callers must not try to fill it.
 */
package me.vectorx.spring.mvc.tobe.utils;

import java.util.List;

import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.spring.exception.VxXApiResponseCodes;
import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;

public class VxEmptyXApiResult extends VxXApiResult {

    @Override
    public void addDataSet(DataSet dataSet) {
        // The thrown exception has no message arguments and carries integer code -1 from the enum
        // constant.
        throw VxXApiResponseCodes.CANNOT_MODIFY_EMPTY_RESULT.exception();
    }

    @Override
    public void addDataSet(String dataSetName, List<?> beans) {
        throw VxXApiResponseCodes.CANNOT_MODIFY_EMPTY_RESULT.exception();
    }

    @Override
    public void addDataSet(String dataSetName, Object bean) {
        throw VxXApiResponseCodes.CANNOT_MODIFY_EMPTY_RESULT.exception();
    }

    @Override
    public void addVariable(String variableName, Object value) {
        throw VxXApiResponseCodes.CANNOT_MODIFY_EMPTY_RESULT.exception();
    }

    @Override
    public void addVariable(Variable variable) {
        throw VxXApiResponseCodes.CANNOT_MODIFY_EMPTY_RESULT.exception();
    }

    @Override
    public void setErrorCode(int errorCode) {
        // Error fields are blocked as well, so the shared empty result cannot be turned into an
        // error. VxXApiResultBuilder.error gives a fresh result for that.
        throw VxXApiResponseCodes.CANNOT_MODIFY_EMPTY_RESULT.exception();
    }

    @Override
    public void setErrorMsg(String errorMsg) {
        throw VxXApiResponseCodes.CANNOT_MODIFY_EMPTY_RESULT.exception();
    }

    @Override
    public void setPlatformData(PlatformData platformData) {
        // Replacing the whole platform data is blocked like the finer-grained adders.
        throw VxXApiResponseCodes.CANNOT_MODIFY_EMPTY_RESULT.exception();
    }

}
