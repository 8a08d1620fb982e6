/*
 * Serves managers from a fixed list given at construction. findByFilter returns that list whatever
 * the filter, and findById returns the first manager with an equal id, or null when none matches.
 */
package me.vectorx.spring.batch.data.repository;

import java.util.List;

import lombok.RequiredArgsConstructor;

import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxManagerFilter;

import org.apache.commons.lang3.StringUtils;

@RequiredArgsConstructor
public class VxManagerLocalRepository implements VxManagerRepository {

    private final List<VxManager> managerList;

    @Override
    public List<VxManager> findByFilter(VxManagerFilter filter) {
        // The filter is ignored, and callers receive the constructor's list object itself.
        return managerList;
    }

    @Override
    public boolean existsByManagerId(String managerId) {
        return false;
    }

    @Override
    public VxManager findById(String managerId) {
        // StringUtils.equals lets a null id match a manager whose id is also null.
        return managerList.stream()
                .filter(each -> StringUtils.equals(each.getManagerId(), managerId))
                .findFirst()
                .orElse(null);
    }

    @Override
    public void updateManager(VxManager manager) {

    }

    @Override
    public void deleteManager(String managerName) {

    }

    @Override
    public void createManager(VxManager manager) {

    }
}
