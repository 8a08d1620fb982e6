/*
 * Selects methods for data-source advice in two stages. The class filter admits a class whose
 * fully qualified name starts with any configured package string. AnnotationDeepMethodMatcher then
 * tests its methods against the VxDataSource annotation.
 */
package me.vectorx.spring.data.datasource.aop;

import java.util.ArrayList;
import java.util.List;

import me.vectorx.spring.data.datasource.VxDataSource;

import org.springframework.aop.ClassFilter;
import org.springframework.aop.MethodMatcher;
import org.springframework.aop.Pointcut;

/**
 * @Description Pointcut을 묶어 하나로 적용하는 클래스 
 * 
 *
 */
public class VxDataSourcePointcut implements Pointcut {

	private List<String> packages = new ArrayList<String>();

	public VxDataSourcePointcut(List<String> packages) {
		this.packages = packages;
	}
	
	@Override
	public ClassFilter getClassFilter() {
		return new ClassFilter() {
			
			@Override
			public boolean matches(Class<?> clazz) {
				for (String packageName : packages) {
					 // This is a plain prefix test, so "com.a" also admits "com.ab.Service"; an
					 // empty package list admits no class.
					 if (clazz.getName().startsWith(packageName)) {
						 return true;
					 }
				}
				return false;
			}
		};
	}

	@Override
	public MethodMatcher getMethodMatcher() {
		return new AnnotationDeepMethodMatcher(VxDataSource.class);
	}

}
