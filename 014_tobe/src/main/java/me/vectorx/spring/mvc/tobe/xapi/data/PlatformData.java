package me.vectorx.spring.mvc.tobe.xapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * What one transaction carries: variables and datasets.
 */
public class PlatformData {

    private final VariableList variableList = new VariableList();
    private final List<DataSet> dataSets = new ArrayList<>();

    public VariableList getVariableList() {
        return variableList;
    }

    public void addVariable(Variable variable) {
        variableList.add(variable);
    }

    /**
     * A dataset added under a name already present replaces the earlier one in its place.
     */
    public void addDataSet(DataSet dataSet) {
        DataSet old = getDataSet(dataSet.getName());
        if (old == null) {
            dataSets.add(dataSet);
        } else {
            dataSets.set(dataSets.indexOf(old), dataSet);
        }
    }

    public DataSet getDataSet(String name) {
        for (DataSet dataSet : dataSets) {
            if (dataSet.getName().equals(name)) {
                return dataSet;
            }
        }
        return null;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
