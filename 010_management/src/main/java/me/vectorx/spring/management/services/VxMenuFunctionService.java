/*
 * Declares reading and writing of menu functions for one or more menu ids.
 */
package me.vectorx.spring.management.services;

import java.util.List;

import me.vectorx.spring.management.models.VxMenuFunctionEntity;
import me.vectorx.spring.management.services.base.VxManagementService;

public interface VxMenuFunctionService extends VxManagementService {
    /**
     * Varargs menu ids; a call with none passes an empty array.
     */
    List<VxMenuFunctionEntity> getMenuFunctions(final String... mnuIds);

    /**
     * Writes a list of functions for a single mnuId and returns an int.
     */
    int addMenuFunction(final String mnuId, final List<VxMenuFunctionEntity> menuFunctions);
}
