/*
 * Persists query-history records through the mapper looked up from VxMapperManager on every call:
 * getKey fetches a new key from the mapper and logs it, and addQryHist inserts an entity and
 * returns the mapper's insert result unchanged.
 */
package me.vectorx.spring.management.services.defaults;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxSysDbmsQryHisMapper;
import me.vectorx.spring.management.models.VxSysDbmsQryHistEntity;
import me.vectorx.spring.management.services.VxSysDbmsQryHistService;

@Slf4j
public class VxDefaultSysDbmsQryHistService implements VxSysDbmsQryHistService {

    @Override
    public Integer getKey() {
        final Integer key = VxMapperManager.get(VxSysDbmsQryHisMapper.class).selectKey();
        log.info("selectKey : {}", key);
        return key;
    }

    @Override
    public int addQryHist(final VxSysDbmsQryHistEntity qryHist) {
        return VxMapperManager.get(VxSysDbmsQryHisMapper.class).insert(qryHist);
    }

}
