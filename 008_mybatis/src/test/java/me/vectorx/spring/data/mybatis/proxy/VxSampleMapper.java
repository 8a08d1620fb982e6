package me.vectorx.spring.data.mybatis.proxy;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import me.vectorx.spring.data.domains.VxPaginationRequest;

/**
 * 테스트용 매퍼 (statement 는 vxmapper/test/VxSampleMapper.xml)
 */
public interface VxSampleMapper {

    int insert(Item item);

    List<Item> selectByGroup(String grpCd, VxPaginationRequest paginationRequest);

    List<Map<String, Object>> selectMaps(int itemId);

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    class Item {
        private Integer itemId;
        private String itemNm;
        private String grpCd;
    }
}
