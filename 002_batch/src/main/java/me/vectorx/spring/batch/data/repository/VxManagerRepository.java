/*
 * Contract for reading and changing batch manager records. It covers lookup by filter or by id, a
 * check that an id exists, and creating, updating and deleting a manager.
 */
package me.vectorx.spring.batch.data.repository;

import java.util.List;

import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxManagerFilter;

import org.springframework.stereotype.Repository;

@Repository
public interface VxManagerRepository {

    List<VxManager> findByFilter(VxManagerFilter filter);

    boolean existsByManagerId(String managerId);

    VxManager findById(String managerId);

    void updateManager(VxManager manager);

    void deleteManager(String managerName);

    void createManager(VxManager manager);
}
