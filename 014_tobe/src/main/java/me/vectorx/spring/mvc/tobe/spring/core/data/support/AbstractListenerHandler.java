package me.vectorx.spring.mvc.tobe.spring.core.data.support;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.vectorx.spring.mvc.tobe.xapi.data.Variable;

/**
 * 변환된 값을 리스너에게 차례로 넘긴다. 리스너는 값을 바꿔 돌려줄 수 있다.
 */
public abstract class AbstractListenerHandler {

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    protected Object fireVariableConvertedValue(Variable variable, Object value) {
        for (Listener listener : listeners) {
            value = listener.variableConverted(variable, value);
        }
        return value;
    }

    public interface Listener {
        Object variableConverted(Variable variable, Object value);
    }
}
