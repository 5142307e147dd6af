/*
 * Three gender values; UNKNOWN is the default set by resetData.
 */
package renn.miniram.friendlay.util;

/**
 * This class provides a set of gender values.
 * 
 */
public enum Gender {

	UNKNOWN, MALE, FEMALE;
	private Gender() {
	}
}
