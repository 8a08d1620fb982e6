/*
 * Wraps Spring transaction handling in static helpers: running a function in a transaction built
 * from a TransactionExecuteOption while switching the thread's data source name, marking the
 * current transaction rollback-only, and queuing callbacks for four synchronization hooks. Each
 * hook kind has one lazily created executor shared by all threads. On a thread's first callback
 * the executor registers itself with TransactionSynchronizationManager and keeps callbacks in a
 * thread-local list. Spring then fires the matching hook, the executor runs that thread's
 * callbacks in registration order, and afterCompletion discards the list.
 */
package me.vectorx.spring.data.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.datasource.VxDataSourceNameContextHolder;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

@UtilityClass
public class VxTransactionUtils {
	/**
	 * Same values Spring passes as the completion status, so afterCompletion consumers can compare
	 * against these.
	 */
	public static final int STATUS_COMMITTED = 0;
	public static final int STATUS_ROLLED_BACK = 1;
	public static final int STATUS_UNKNOWN = 2;

	private static VxTransactionUtils.BeforeCommitExector beforeCommitExecutor;
	private static VxTransactionUtils.AfterCommitExector afterCommitExecutor;
	private static VxTransactionUtils.BeforeCompletionExecutor beforeCompletionExecutor;
	private static VxTransactionUtils.AfterCompletionExecutor afterCompletionExecutor;

	/**
	 * Reads the status bound by Spring's transaction interceptor; Spring throws
	 * NoTransactionException when there is none.
	 */
	public static TransactionStatus getCurrentTransactionStatus() {
		return TransactionAspectSupport.currentTransactionStatus();
	}

	/**
	 * Marks the transaction rollback-only instead of throwing, so the caller keeps running and the
	 * transaction ends in a rollback.
	 */
	public static void rollback() {
		if (getCurrentTransactionStatus() != null) {
			getCurrentTransactionStatus().setRollbackOnly();
		}
	}

	/**
	 * The template begins the transaction before calling the lambda, so the data source name is
	 * switched only inside it. The finally block restores the previous name even on exception, so
	 * the caller sees its own name again. A null dataSourceName keeps the current name; option
	 * itself must not be null.
	 */
	public static <S, R> R execute(Function<S, R> action, S param, VxTransactionUtils.TransactionExecuteOption option) {
		return newTransactionTemplate(option).execute(status -> {
			String currentDataSourceName = VxDataSourceNameContextHolder.getDataSourceName();
			try {
				if (option.getDataSourceName() != null) {
					VxDataSourceNameContextHolder.setDataSourceName(option.dataSourceName);
				}

				return action.apply(param);
			} finally {
				VxDataSourceNameContextHolder.setDataSourceName(currentDataSourceName);
			}
		});
	}

	/**
	 * The PlatformTransactionManager bean is looked up on each call. Only timeout, propagation and
	 * isolation come from the option; other definition settings keep the interface defaults.
	 */
	public static TransactionTemplate newTransactionTemplate(VxTransactionUtils.TransactionExecuteOption option) {
		return new TransactionTemplate(VxApplicationContextProvider.getBean(PlatformTransactionManager.class), new TransactionDefinition() {
			public int getTimeout() {
				return option.timeout;
			}

			public int getPropagationBehavior() {
				return option.propagationBehavior;
			}

			public int getIsolationLevel() {
				return option.isolationLevel;
			}
		});
	}

	/**
	 * Runs just before the current transaction commits, and is skipped when it rolls back.
	 */
	public static void beforeCommit(Runnable runnable) {
		if (beforeCommitExecutor == null) {
			beforeCommitExecutor = new BeforeCommitExector();
		}

		beforeCommitExecutor.execute(runnable);
	}

	public static void afterCommit(Runnable runnable) {
		if (afterCommitExecutor == null) {
			afterCommitExecutor = new AfterCommitExector();
		}

		afterCommitExecutor.execute(runnable);
	}

	/**
	 * Runs before the transaction ends, whether it commits or rolls back.
	 */
	public static void beforeCompletion(Runnable runnable) {
		if (beforeCompletionExecutor == null) {
			beforeCompletionExecutor = new BeforeCompletionExecutor();
		}

		beforeCompletionExecutor.execute(runnable);
	}

	public static void afterCompletion(Consumer<Integer> consumer) {
		if (afterCompletionExecutor == null) {
			afterCompletionExecutor = new AfterCompletionExecutor();
		}

		afterCompletionExecutor.execute(consumer);
	}

	static class BeforeCommitExector extends TransactionSynchonizationExector {
		public void beforeCommit(boolean readOnly) {
			this.run();
		}
	}

	static class AfterCommitExector extends TransactionSynchonizationExector {
		public void afterCommit() {
			this.run();
		}
	}

	static class BeforeCompletionExecutor extends TransactionSynchonizationExector {
		public void beforeCompletion() {
			this.run();
		}
	}

	/**
	 * The list is cleared in finally, so a throwing consumer still leaves the thread clean for its
	 * next transaction.
	 */
	static class AfterCompletionExecutor extends TransactionSynchonizationExector {
		public void afterCompletion(int status) {
			try {
				this.run(status);
			} finally {
				super.afterCompletion(status);
			}
		}
	}

	static class TransactionSynchonizationExector extends TransactionSynchronizationAdapter {
		/**
		 * The list is per thread and per executor, so each executor subclass keeps its own list.
		 */
		protected final ThreadLocal<List<Object>> RUNNABLES = new ThreadLocal<>();

		/**
		 * The first call on a thread creates the list and registers this executor once; later
		 * calls reuse it until afterCompletion removes it.
		 */
		private List<Object> getRunnables() {
			List<Object> runnables = RUNNABLES.get();
			if (runnables == null) {
				runnables = new ArrayList<>();
				// Spring throws IllegalStateException here when synchronization is not active on
				// this thread; the list is then not kept.
				TransactionSynchronizationManager.registerSynchronization(this);
				RUNNABLES.set(runnables);
			}

			return runnables;
		}

		/**
		 * Spring calls this on every registered synchronization when the transaction ends, so each
		 * executor drops its callbacks after commit or rollback alike.
		 */
		public void afterCompletion(int status) {
			RUNNABLES.remove();
		}

		public void execute(Consumer<Integer> consumer) {
			this.getRunnables().add(consumer);
		}

		public void execute(Runnable command) {
			this.getRunnables().add(command);
		}

		/**
		 * Runs this thread's Runnables in registration order, skipping Consumers; an exception
		 * from one stops the rest.
		 */
		protected void run() {
			List<Object> runnables = this.getRunnables();
			if (runnables != null) {
				Iterator<Object> iterator = runnables.iterator();

				while(true) {
					Object runnable;
					do {
						if (!iterator.hasNext()) {
							return;
						}

						runnable = iterator.next();
					} while(!Runnable.class.isAssignableFrom(runnable.getClass()));

					((Runnable)runnable).run();
				}
			}
		}

		/**
		 * Same walk as run(), but only Consumers are called, each with the completion status.
		 */
		protected void run(int status) {
			List<Object> runnables = this.getRunnables();
			if (runnables != null) {
				Iterator<Object> iterator = runnables.iterator();

				while(true) {
					Object runnable;
					do {
						if (!iterator.hasNext()) {
							return;
						}

						runnable = iterator.next();
					} while(!Consumer.class.isAssignableFrom(runnable.getClass()));

					((Consumer)runnable).accept(status);
				}
			}
		}
	}

	/**
	 * Builder defaults are -1 for isolation and timeout, Spring's default values, and propagation
	 * 3, which is PROPAGATION_REQUIRES_NEW, so execute suspends any outer transaction and commits
	 * on its own.
	 */
	@Data
	@AllArgsConstructor
	@NoArgsConstructor
	@Builder
	public static final class TransactionExecuteOption {
		@Builder.Default
		private int isolationLevel = -1;
		@Builder.Default
		private int timeout = -1;
		@Builder.Default
		private int propagationBehavior = 3;
		private String dataSourceName;

		public static VxTransactionUtils.TransactionExecuteOption withFrameworkDataSource() {
			return builder().dataSourceName("vx").build();
		}

		public static VxTransactionUtils.TransactionExecuteOption withDataSource(String dataSourceName) {
			return builder().dataSourceName(dataSourceName).build();
		}

		public static VxTransactionUtils.TransactionExecuteOption withDefault() {
			return new VxTransactionUtils.TransactionExecuteOption();
		}
	}
}
