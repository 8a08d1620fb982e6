/*
 * Reads menu functions by menu ids and replaces a menu's whole function list. The class-level
 * @Transactional lets addMenuFunction's delete and inserts share one transaction.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxMenuFunctionMapper;
import me.vectorx.spring.management.models.VxMenuFunctionEntity;
import me.vectorx.spring.management.services.VxMenuFunctionService;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class VxDefaultMenuFunctionService implements VxMenuFunctionService {

    @Override
    public List<VxMenuFunctionEntity> getMenuFunctions(final String... menuIds) {
        return VxMapperManager.get(VxMenuFunctionMapper.class)
                .select(VxMenuFunctionEntity.Criteria.builder().mnuIds(menuIds).build());

    }

    @Override
    public int addMenuFunction(final String mnuId, final List<VxMenuFunctionEntity> menuFunctions) {
        // An AtomicInteger lets the lambda below add to the count. It holds the sum of the rows
        // reported by each insert.
        AtomicInteger insertedCnt = new AtomicInteger();

        // Deleting first makes the call a full replacement. An empty list leaves the menu with no
        // functions and returns 0.
        VxMapperManager.get(VxMenuFunctionMapper.class).deleteAll(mnuId);
        menuFunctions.forEach(menuFunction -> {
            // Each passed entity is changed in place to carry mnuId, whatever id it had before.
            menuFunction.setMnuId(mnuId);
            insertedCnt.addAndGet(VxMapperManager.get(VxMenuFunctionMapper.class).insert(menuFunction));
        });
        return insertedCnt.get();
    }

}
