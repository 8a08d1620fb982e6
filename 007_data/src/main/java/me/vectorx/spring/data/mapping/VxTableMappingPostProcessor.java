/*
 * Hook that transforms a mapping instance before its column fields are read; None returns its
 * input unchanged.
 */
package me.vectorx.spring.data.mapping;

@FunctionalInterface
public interface VxTableMappingPostProcessor {

    <T> T process(final T tableMappingModel);

    class None implements VxTableMappingPostProcessor {

        @Override
        public <T> T process(final T tableMappingModel) {
            return tableMappingModel;
        }
    }
}
