/*
 * Breaks a reflected Type into its raw class and, for a generic type, the raw class of each type
 * argument, recursing once per argument.
 */
package com.dravilix.sdk.net.utilss.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ReflectionUtils
{
	/**
	 *  发现类型信息：原始类型、是否泛型、泛型参数
	 */
	public static TypeDiscoverInfo discoverType(Type type)
	{
		TypeDiscoverInfo info = new TypeDiscoverInfo();
		if (type instanceof ParameterizedType)
		{
			ParameterizedType pType = (ParameterizedType) type;
			info.parameterType = (Class<?>) pType.getRawType();
			info.isGeneric = true;
			info.typeArgumentList = new ArrayList<Class<?>>();
			// Each argument is resolved recursively, but only its raw class is kept, so
			// List<Map<String,Integer>> records List with argument Map and loses String and
			// Integer.
			for (Type arg : pType.getActualTypeArguments())
			{
				info.typeArgumentList.add(discoverType(arg).parameterType);
			}
		}
		else if (type instanceof Class)
		{
			// Other kinds of Type, such as wildcards or type variables, match neither branch, so
			// this method never sets parameterType for them.
			info.parameterType = (Class<?>) type;
		}
		return info;
	}
}
