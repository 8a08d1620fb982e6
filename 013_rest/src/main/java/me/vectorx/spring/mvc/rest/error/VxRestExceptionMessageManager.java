package me.vectorx.spring.mvc.rest.error;

import java.util.List;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * rest api 통신시, Exception에 대한 메시지를 핸들링 하는 class
 *
 */
public class VxRestExceptionMessageManager {

    /**
     * 주어진 exception에 매핑 된 메시지 리턴
     * {@link VxRestExceptionMessageHandler}가 구현되어야 한다.
     * @param e
     * @return 메시지를 찾지 못하는 경우, exception의 message 리턴
     */
    public String process(Exception e){
        // A missing handler bean yields null here, and the exception's own message is used
        // instead.
        VxRestExceptionMessageHandler restExceptionMessageHandler = VxApplicationContextProvider.getBeanSafety(VxRestExceptionMessageHandler.class);
        if(restExceptionMessageHandler != null) {
            List<VxExceptionMessageInfo> list = restExceptionMessageHandler.getExceptionMessageList();
            // The first entry in list order wins, matching the exception's type, a subtype, or any
            // type in its cause chain. List specific types before broad ones.
            VxExceptionMessageInfo info = list.stream()
                    .filter(i -> i.getClazz().isAssignableFrom(e.getClass()) || ExceptionUtils.hasCause(e, i.getClazz()))
                    .findFirst().orElse(null);
            if(info != null)
                return info.getExceptionMessage(e);
        }

        // Null when the exception carries no message.
        return e.getMessage();
    }

}
