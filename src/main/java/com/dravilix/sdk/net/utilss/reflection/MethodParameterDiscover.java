/*
 * Describes a method's generic parameter types and its return type as TypeDiscoverInfo objects,
 * passing each type to ReflectionUtils.discoverType.
 */
package com.dravilix.sdk.net.utilss.reflection;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MethodParameterDiscover
{
	/**
	 *  发现方法每个参数的类型信息
	 */
	public static List<TypeDiscoverInfo> discoverParameter(Method method)
	{
		// Generic types keep their type arguments, such as List<String>; the result follows
		// declaration order and is empty for a method with no parameters.
		Type[] paramTypeList = method.getGenericParameterTypes();
		List<TypeDiscoverInfo> lsRet = new ArrayList<TypeDiscoverInfo>();

		 for(Type paramType : paramTypeList)
		 {
			 TypeDiscoverInfo discoverInfo = ReflectionUtils.discoverType(paramType);
			 lsRet.add(discoverInfo);
		 }
		 return lsRet;
	}

	public static TypeDiscoverInfo discoverReturnType(Method method)
	{
		Type returnType = method.getGenericReturnType();
		return ReflectionUtils.discoverType(returnType);
	}
	
}
