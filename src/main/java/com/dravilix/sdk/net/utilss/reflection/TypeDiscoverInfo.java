/*
 * Public-field holder for one discovered type, returned by MethodParameterDiscover.
 */
package com.dravilix.sdk.net.utilss.reflection;

import java.util.List;

public class TypeDiscoverInfo
{
	public Class<?> parameterType;
	public boolean isGeneric;
	public List<Class<?>> typeArgumentList; //泛型的参数
	public TypeDiscoverInfo extra; //额外的信息
	public String parameterName;
}
