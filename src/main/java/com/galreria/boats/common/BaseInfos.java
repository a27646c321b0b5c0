package com.galreria.boats.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The definition of the infos for all created samples.
 * <p>
 * Each created sample must be added to {@link BaseInfos#ALL}. The info is
 * defined by a {@link BaseInfo} object. So in {@link BaseFactory#newSample(String)}
 * it is enough to get the corresponding info object and create a new instance of
 * its class.
 */
public class BaseInfos {
	
	/** List with all the minigame samples */
	public static final List<BaseInfo> ALL = Arrays.asList(
			);
	
	/**
	 * Get a list of all sample names.
	 *
	 * @return the list of all sample names.
	 */
	
	public static List<String> getSampleNames() {
		
		// ALL comes from Arrays.asList and is fixed-size, so sorting works on this separate copy.
		final List<String> result = new ArrayList<>();
		for (BaseInfo info : BaseInfos.ALL) {
			result.add(info.getName());
		}
		
		// Natural String order is case-sensitive, so upper-case names sort before lower-case ones.
		Collections.sort(result);
		
		return result;
	}

	/**
	 * Find the corresponding {@link BaseInfo} object for the given sample
	 * name. The {@link BaseInfo} object contains meta data about a sample
	 * like the full description.
	 *
	 * @param sampleName the sample name for which the sample info should be
	 *   returned.
	 *
	 * @return the corresponding {@link BaseInfo} object to the given sample name.
	 *
	 * @throws IllegalArgumentException if the passed in parameter is null or
	 *   empty or if the there is no sample with the given name.
	 */
	public static BaseInfo find(String sampleName) {
		if(sampleName == null || sampleName.isEmpty()) {
			throw new IllegalArgumentException("name argument is required.");
		}

		BaseInfo info = null;

		// Exact, case-sensitive match. The first entry wins, so a later duplicate name is never
		// returned. While ALL is empty every lookup throws.
		for(final BaseInfo currentInfo : ALL) {
			if(currentInfo.getName().equals(sampleName)) {
				info = currentInfo;
				break;
			}
		}

		if(info == null) {
			throw new IllegalArgumentException("Could not find sample with name= " + sampleName);
		}

		return info;
	}

	private BaseInfos() { /*Don't instantiate me bro */ }
}
