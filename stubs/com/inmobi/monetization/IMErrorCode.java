// Stand-in for the InMobi SDK's error codes (outside code, not in the tree).
package com.inmobi.monetization;

public enum IMErrorCode {
	INVALID_REQUEST
}
