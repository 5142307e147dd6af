/*
 * An ArrayList filled with the given strings in array order; a null array throws.
 */
package renn.miniram.friendlay.informationflow.util;

import java.io.Serializable;
import java.util.ArrayList;

final class StringList extends ArrayList implements Serializable{
	public StringList(String[] strings) {
		for (int i = 0, len = strings.length; i < len; i++)
			add(strings[i]);
	}
}
