/*
 * A source of interface metadata whose get() yields a map keyed by "id,version" strings.
 */
package me.vectorx.spring.data.logging.interfaces.provider;

import java.util.Map;
import java.util.function.Supplier;

import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;

public interface VxInterfaceInfoProvider extends Supplier<Map<String, VxInterfaceInfo>> {}
