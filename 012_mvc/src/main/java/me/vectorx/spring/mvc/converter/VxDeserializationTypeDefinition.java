/*
 * Pairs a source type with the subtype to build whenever the source type is deserialized.
 * Instances come only from the of factory, which checks both classes.
 */
package me.vectorx.spring.mvc.converter;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.lang.NonNull;
import org.springframework.util.Assert;

/**
 * VxDeserializationTypeDefinition
 *
 * Source class must be super type of target class. otherwise, error will throws.
 */
@Data
@EqualsAndHashCode
public class VxDeserializationTypeDefinition<S, T> {

    private Class<S> sourceClass;
    private Class<T> targetClass;

    private VxDeserializationTypeDefinition() {}

    public static <S, T> VxDeserializationTypeDefinition<S, T> of(@NonNull final Class<S> sourceClass, @NonNull final Class<T> targetClass) {
        Assert.notNull(sourceClass, "sourceClass must not be null.");
        Assert.notNull(targetClass, "targetClass must not be null.");
        // isAssignableFrom also accepts equal classes: of(Animal.class, Animal.class) passes,
        // while of(Dog.class, Animal.class) throws IllegalArgumentException.
        Assert.isTrue(sourceClass.isAssignableFrom(targetClass), "targetClass have to be sub type of sourceClass.");

        VxDeserializationTypeDefinition<S, T> definition = new VxDeserializationTypeDefinition<>();
        definition.sourceClass = sourceClass;
        definition.targetClass = targetClass;
        return definition;
    }

}
