package me.vectorx.spring.management.logging.intefaces;

import me.vectorx.spring.management.models.VxIfsHistoryEntity;

/**
 * Called on every history entry right before it is saved; implementations change the entity in
 * place.
 */
public interface VxManagementInterfaceHistoryModifier {

	/**
	 * 처리 시점 정보 등을 추가로 관리하고자 하는 경우, 등록하여 사용하면 됨
	 */
	void modify(VxIfsHistoryEntity history);
}
