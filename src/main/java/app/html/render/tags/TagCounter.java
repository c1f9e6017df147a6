/*
 * Static counters per BlockType, shared by all callers and refilled with zeros on the first
 * increment after a reset.
 */
package app.html.render.tags;

import app.html.BlockType;

import java.util.HashMap;

public class TagCounter {
	private static HashMap<BlockType, Integer> counts = new HashMap<BlockType, Integer>();
	
	public static int increment(BlockType tag) {
		if(counts.isEmpty()) initCounts();
		// Returns the new count; two calls for P give 1, then 2.
		int count = 1 + counts.get(tag);
		counts.put(tag, count);
		return count;
	}	
	
	private static void initCounts() {
		for(BlockType t : BlockType.values()) {
			counts.put(t, 0);
		}		
	}

	public static void reset() {
		counts.clear();
	}
	
	
	
}
