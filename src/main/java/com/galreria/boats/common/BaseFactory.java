package com.galreria.boats.common;

import com.badlogic.gdx.utils.reflect.ClassReflection;

/**
 * A factory for examples. For a given sample name this factory creates the
 * corresponding sample.
 * <p>
 * To create a new sample the {@link BaseFactory#newSample(String)} is
 * used. It takes a sample name that must be defined in the
 * {@link BaseInfos} and instantiate the corresponding sample class by
 * calling {@link BaseInfo#getClazz()} and then creating an instance of it
 * with {@link ClassReflection#newInstance(Class)}.
 */
public class BaseFactory {
	
	/**
	 * Create a new sample for a given name. The name must be an existing entry in {@link BaseInfos}.
	 *
	 * @param name use the sample name that must be defined in {@link BaseInfos}.
	 *
	 * @return a new sample for the given name.
	 *
	 * @throws IllegalArgumentException if the passed in parameters is null or empty
	 *   or if there is no such name in {@link BaseInfos}
	 */
	
	public static Base newSample(String name) {
		
		if(name == null || name.isEmpty()) {
			throw new IllegalArgumentException("name param is required.");
		}
		
		// An unknown name throws IllegalArgumentException here, before the try, so it is not
		// wrapped.
		final BaseInfo info = BaseInfos.find(name);

		try {
			// The class needs a public no-arg constructor. Reflection failures and a failed cast
			// to Base are rethrown as RuntimeException naming the sample.
			return (Base) ClassReflection.newInstance(info.getClazz());
		} 
		
		catch (Exception e) {
			throw new RuntimeException("Cannot create sample with name= " + name, e);
		}
	}

	/**
	 * Only static use is intended.
	 */
	private BaseFactory() { /* Don't instantiate me bro */	}
}
