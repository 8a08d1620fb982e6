/*
 * Walks the argument resolved for a controller method and calls applySystemDefaultFieldValue on
 * each VxManagementBaseEntity it reaches. listen starts the walk. mapValue recurses into list
 * items, map values and the readable bean properties of other objects, and it stops descending a
 * branch at the first entity found.
 */
package me.vectorx.spring.management.web;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.core.utils.VxReflectionUtils;
import me.vectorx.spring.management.models.base.VxManagementBaseEntity;
import me.vectorx.spring.mvc.handler.resolver.VxMethodArgumentResolverListener;

import org.springframework.beans.BeanUtils;

public class VxManagementCoreMethodArgumentResolverListener
    implements VxMethodArgumentResolverListener {

  @Override
  public void listen(VxMethodArgumentResolverListenerEventArg arg) {
    // A null event or a null argument is ignored.
    if (arg == null || arg.getArgument() == null) {
      return;
    }

    mapValue(arg.getArgument());
  }


  protected void mapList(List<?> listValue) {
    listValue.forEach(item -> {
      mapValue(item);
    });
  }

  protected void mapMapValue(Map<?, ?> mapValue) {
    mapValue.entrySet().forEach(e -> {
      // key let it be.
      mapValue(e.getValue());
    });
  }

  protected void mapValue(Object value) {
    // Values that VxReflectionUtils.isObjectType rejects end the walk on this branch.
    if (!VxReflectionUtils.isObjectType(value)) {
      return;
    }
    // Once its defaults are applied, an entity's own properties are not walked.
    if (value instanceof VxManagementBaseEntity) {
      ((VxManagementBaseEntity) value).applySystemDefaultFieldValue();
      return;
    }
    if (value instanceof List) {
      mapList((List<?>) value);
      return;
    }
    if (value instanceof Map) {
      mapMapValue((Map<?, ?>) value);
      return;
    }

    // Any other object is introspected, and each getter's result is walked recursively.
    PropertyDescriptor[] descriptors = BeanUtils.getPropertyDescriptors(value.getClass());
    for (PropertyDescriptor descriptor : descriptors) {
      if (descriptor.getReadMethod() != null) {
        try {
          mapValue(descriptor.getReadMethod().invoke(value));
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
          // do not error.
          continue;
        }
      }
    }
  }

}
