package me.vectorx.spring.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

@UtilityClass
public class VxCollectionUtils {

    /**
     * Splits the list into lists of at most size elements, in order.
     */
    public static <T> List<List<T>> seperateList(List<T> list, int size) {
        List<List<T>> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            result.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return result;
    }

    /**
     * Elements of a that are not in b, in a's order.
     */
    public static <T> List<T> subtract(Collection<T> a, Collection<T> b) {
        return a.stream().filter(each -> !b.contains(each)).collect(Collectors.toList());
    }
}
