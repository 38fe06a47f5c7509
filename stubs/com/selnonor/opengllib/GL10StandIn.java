package com.selnonor.opengllib;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU: a plain GL10 for runs under Robolectric, where no GL surface exists. It
 * hands out texture ids from glGenTextures and records each call it gets with its arguments; it
 * draws nothing.
 */
public class GL10StandIn implements InvocationHandler
{
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	public final List<String> mCalls = new ArrayList<String>();
	public final List<Object[]> mArgs = new ArrayList<Object[]>();
	int mNextTextureId = 1;

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args)
	{
		if (method.getDeclaringClass() == Object.class)
		{
			if (method.getName().equals("equals"))
				return proxy == args[0];
			if (method.getName().equals("hashCode"))
				return System.identityHashCode(proxy);
			return "GL10StandIn";
		}
		mCalls.add(method.getName());
		mArgs.add(args);
		if (method.getName().equals("glGenTextures") && args[1] instanceof int[])
		{
			int[] ids = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				ids[(Integer) args[2] + i] = mNextTextureId++;
		}
		Class<?> type = method.getReturnType();
		if (type == int.class)
			return 0;
		if (type == boolean.class)
			return false;
		return null;
	}

	/**
	 * The arguments of each recorded call of that name, in order.
	 */
	public synchronized List<Object[]> Calls(String name)
	{
		List<Object[]> res = new ArrayList<Object[]>();
		for (int i = 0; i < mCalls.size(); i++)
			if (mCalls.get(i).equals(name))
				res.add(mArgs.get(i));
		return res;
	}

	public synchronized void Clear()
	{
		mCalls.clear();
		mArgs.clear();
	}
}
