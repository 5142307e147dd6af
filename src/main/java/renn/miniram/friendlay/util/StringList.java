/*
 * An ArrayList filled with the given strings in array order. Duplicates and nulls are kept, and a
 * null array throws NullPointerException.
 */
package renn.miniram.friendlay.util;

import java.io.Serializable;
import java.util.ArrayList;

final class StringList extends ArrayList implements Serializable {
	public StringList(String[] array) {
		String[] ass = array;
		for (String str:ass) {
			add(str);
		}
	}
}
