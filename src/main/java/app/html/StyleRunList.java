/*
 * Holds an ordered list of StyleRun objects that serves as a registry: a run is stored only if it
 * has at least one attribute and, unless duplicates are allowed, no equal run is already stored.
 * parse builds a list from a serialized string of brace-closed blocks. The serializer calls addAll
 * and then replaceWithEquivalents, so equal runs across paragraphs share one stored instance.
 */
package app.html;

import app.html2.HtmlOptions;
import app.html.parser.run.StyleRun;
import html.converter.ConverterSet;

import java.util.ArrayList;
import java.util.List;

public class StyleRunList {
	private List<StyleRun> items;
	
	public StyleRunList() {
		items = new ArrayList<StyleRun>();
	}

	/**
	 * Each block is parsed with one shared ConverterSet and added with duplicates allowed, so
	 * blocks with no attributes are dropped.
	 */
	public static StyleRunList parse(String serialized, HtmlOptions options) {
		StyleRunList result = new StyleRunList();
		String[] parts = splitBlocks(serialized);
		ConverterSet converters = new ConverterSet(options);
		for(String part : parts) {
			result.add(StyleRun.parse(part, converters), true);
		}
		return result;
	}

	/**
	 * Splits on "}" and puts the brace back on each piece; for example "a{x}b{y}" gives "a{x}" and
	 * "b{y}". A piece that is only "\n" becomes "{\n}". Trailing empty pieces are dropped by
	 * String.split.
	 */
	private static String[] splitBlocks(String htmlContent) {
		String[] result = htmlContent.split("\\}");		
		for(int i=0; i < result.length; i++) {
			if(result[i].equals("\n")) {
				result[i] = "{" + result[i] + "}";				
			} else {
				result[i] = result[i] + "}";
			}
		}
		return result;
	}
	
	/**
	 * Returns true only when the run is stored: it must be non-null, have attributes, and either
	 * duplicates are allowed or no equal run exists.
	 */
	public boolean add(StyleRun run, boolean allowDuplicates) {
		boolean ok = false;
		if(run != null) { 
			if(allowDuplicates || !contains(run)) {
				if(run.getAttributes().size() > 0) {
					ok = true;
					items.add(run);
				}
			}			
		}		
		return ok;		
	}

	/**
	 * Adds without duplicates, so a run equal to a stored one is skipped.
	 */
	public void addAll(List<StyleRun> list) {
		for (int i = 0; i < list.size(); i++) {
			StyleRun item = list.get(i);
			add(item, false);
		}
	}

	/**
	 * Returns the first stored run equal to run, or null.
	 */
	public StyleRun findEquivalent(StyleRun run) {
		int index = -1;
		for (int i = 0; i < items.size(); i++) {
			StyleRun stored = items.get(i);
			if (stored.equals(run)) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			return items.get(index);
		}
		return null;
	}

	/**
	 * The loop does not stop at a match, so the last run whose trimmed text equals text is
	 * returned.
	 */
	public StyleRun findByText(String text) {
		StyleRun result = null;
		for (StyleRun run : items) {
			if(run.getText().trim().equals(text)) {
				result = run;
			}
		}
		return result;
	}
	
	public boolean contains(StyleRun run) {
		boolean exists = false;
		for (int i = 0; i < items.size(); i++) {
			StyleRun stored = items.get(i);
			if (stored.equals(run)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	/**
	 * Each element is replaced by the stored equal run; an element with no stored equal becomes
	 * null.
	 */
	public void replaceWithEquivalents(List<StyleRun> list) {
		for(int i=0; i < list.size(); i++) {
			StyleRun item = list.get(i);
			// Removing and reinserting at the same index keeps the list size and the loop position
			// unchanged.
			list.remove(i);
			list.add(i, findEquivalent(item));
		}
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for(StyleRun run : items) {
			result.append(run.toString());
		}
		return result.toString();
	}
	
	
}
