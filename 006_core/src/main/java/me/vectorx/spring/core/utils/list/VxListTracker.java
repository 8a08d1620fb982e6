/*
 * Keeps a snapshot list and, when given a new list, matches old and new items by the identify key.
 * It fires create for new keys, remove for vanished keys, and modify for kept keys that the
 * comparator calls different. The new list then becomes the snapshot for the next diff.
 */
package me.vectorx.spring.core.utils.list;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Builder;

import org.apache.commons.lang3.tuple.Pair;

@Builder
public class VxListTracker<T, K> {

	@Builder.Default private List<T> data = new ArrayList<>();

	/**
	 * Has no default and must give unique keys within each list, because toMap throws on
	 * duplicates.
	 */
	private Function<T, K> identify;

	/**
	 * The default returns 0, so modify never fires unless a comparator is set.
	 */
	@Builder.Default private Comparator<T> comparator = (o1, o2) -> 0;

	@Builder.Default private Consumer<T> remove = each -> {};

	@Builder.Default private BiConsumer<T, T> modify = (before, after) -> {};

	@Builder.Default private Consumer<T> create = each -> {};

	/**
	 * For example, with old [a1, b1] and new [b2, c1] keyed by letter, this creates c1, removes
	 * a1, then calls modify(b1, b2) if the comparator returns nonzero.
	 */
	public void data(final List<T> data) {
		final Map<K, T> originMap = this.data.stream().collect(Collectors.toMap(this.identify, each -> each));
		final Map<K, T> targetMap = data.stream().collect(Collectors.toMap(this.identify, each -> each));
		/* 查出原有的信息 */
		final List<Pair<T, T>> pairList = originMap.keySet().stream().map(each -> Pair.of(originMap.get(each), targetMap.get(each))).collect(Collectors.toList());
		/* 新增的 */
		targetMap
				.keySet()
				.stream()
				.filter(each -> !originMap.containsKey(each))
				.map(each -> Pair.<T, T>of(null, targetMap.get(each)))
				.forEach(pairList::add);
		/* 执行创建 */
		pairList.stream().filter(each -> each.getLeft() == null).map(Pair::getRight).forEach(this.create);
		/* 执行删除 */
		pairList.stream().filter(each -> each.getRight() == null).map(Pair::getLeft).forEach(this.remove);
		/* 执行修改 */
		pairList
				.stream()
				.filter(each -> each.getLeft() != null && each.getRight() != null)
				.filter(each -> this.comparator.compare(each.getLeft(), each.getRight()) != 0)
				.forEach(each -> this.modify.accept(each.getLeft(), each.getRight()));
		this.data = new ArrayList<>(data);
	}
}
