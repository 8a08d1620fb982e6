package me.vectorx.spring.management.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import me.vectorx.spring.management.models.base.VxManagementBaseEntity;

@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class VxBatchManagerEntity extends VxManagementBaseEntity {
    private String managerId;
    private String endpoint;
    private boolean master;
    private boolean enabled;

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Criteria {
        private String managerId;
    }
}
