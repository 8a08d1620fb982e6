/*
 * Contributes no exception messages; each call returns a new, empty, modifiable list.
 */
package me.vectorx.spring.mvc.rest.error;

import java.util.ArrayList;
import java.util.List;

public class VxEmptyRestExceptionMessageHandler implements VxRestExceptionMessageHandler {

    @Override
    public List<VxExceptionMessageInfo> getExceptionMessageList() {
        return new ArrayList<>();
    }
}
