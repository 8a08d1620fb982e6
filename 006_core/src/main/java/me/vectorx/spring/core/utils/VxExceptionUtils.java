/*
 * Walks Guava's causal chain, from the given throwable down to the root cause, and matches on the
 * first entry whose class is the given type or a subtype.
 */
package me.vectorx.spring.core.utils;

import com.google.common.base.Throwables;

import java.util.List;

import lombok.experimental.UtilityClass;

import org.springframework.lang.Nullable;

/**
 * 例外処理ユーティリティクラス
 */
@UtilityClass
public class VxExceptionUtils {

	/**
	 * 原因チェーンに指定クラスの例外が含まれるかを判定します。
	 */
	public static boolean hasCauseInChain(Throwable e, Class<?> clazz) {
		// The chain starts with e itself, so e can match without any cause.
		List<Throwable> causalChains = Throwables.getCausalChain(e);
		for (Throwable cause : causalChains) {
			if (clazz.isAssignableFrom(cause.getClass())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 原因チェーンから指定クラスに該当する最初の例外を返します。
	 * 該当がない場合はnullを返します。
	 */
	@Nullable
	public static Throwable getCauseByType(Throwable e, Class<?> clazz) {
		List<Throwable> causalChains = Throwables.getCausalChain(e);
		for (Throwable cause : causalChains) {
			// Returns the outermost match, so a wrapper of the given type wins over a deeper cause
			// of the same type.
			if (clazz.isAssignableFrom(cause.getClass())) {
				return cause;
			}
		}
		return null;
	}

}
