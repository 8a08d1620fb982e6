/*
 * Joins two lists like SQL tables: innerJoin keeps the pairs the predicate accepts, and
 * leftOuterJoin adds the unmatched left elements.
 */
package me.vectorx.spring.core.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

public class VxListJoinUtils {

    /**
     * Filters the full from×to product, so the pairs follow from order first, then to order.
     */
    public static <T, Y> List<Pair<T, Y>> innerJoin(List<T> from, List<Y> to, BiPredicate<T, Y> filter) {
        List<Pair<T, Y>> inner = from.stream()
                .map(each -> {
                    List<Pair<T, Y>> pairs = to.stream()
                            .map(eachInner -> Pair.of(each, eachInner))
                            .collect(Collectors.toList());
                    return pairs;
                })
                .flatMap(each -> each.stream())
                .filter(each -> filter.test(each.getLeft(), each.getRight()))
                .collect(Collectors.toList());
        return inner;
    }

    public static <T, Y> List<Pair<T, Y>> leftOuterJoin(List<T> from, List<Y> to, BiPredicate<T, Y> filter) {
        List<Pair<T, Y>> result = new ArrayList<>();

        List<Pair<T, Y>> innerJoinResult = VxListJoinUtils.innerJoin(from, to, filter);
        result.addAll(innerJoinResult);

        List<Y> outerJoinResult = new ArrayList<>();
        // A left element counts as matched only by identity (==) in an inner pair. Unmatched
        // elements follow all inner pairs with a null right side, e.g. from [a,b] and to [x] with
        // only a matching give [(a,x),(b,null)].
        from.forEach(each -> {
            boolean noneMatch = innerJoinResult.stream()
                    .noneMatch(eachInner -> eachInner.getLeft() == each);
            if(noneMatch) {
                result.add(Pair.of(each, null));
            }
        });
        return result;
    }

}
