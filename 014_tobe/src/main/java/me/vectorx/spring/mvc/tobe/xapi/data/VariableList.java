package me.vectorx.spring.mvc.tobe.xapi.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Variables in the order they were added. A variable added under a name already present replaces
 * the earlier one in its place.
 */
public class VariableList implements Iterable<Variable> {

    private final List<Variable> variables = new ArrayList<>();

    public void add(Variable variable) {
        int index = indexOf(variable.getName());
        if (index < 0) {
            variables.add(variable);
        } else {
            variables.set(index, variable);
        }
    }

    public Variable get(String name) {
        int index = indexOf(name);
        return index < 0 ? null : variables.get(index);
    }

    @Override
    public Iterator<Variable> iterator() {
        return variables.iterator();
    }

    private int indexOf(String name) {
        for (int i = 0; i < variables.size(); i++) {
            if (variables.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
