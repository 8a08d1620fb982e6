/*
 * Contract for any source that supplies file group policies keyed by string.
 */
package me.vectorx.spring.data.file.policy;

import java.util.Map;
import java.util.function.Supplier;

public interface VxFileGroupPolicyProvider extends Supplier<Map<String,VxFileGroupPolicy>>{
}
