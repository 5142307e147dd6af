/*
 * Raw ArrayList of InformationFlow entries whose get casts the element to InformationFlow, so an
 * element of the wrong type fails when read.
 */
package renn.miniram.friendlay.informationflow;

import java.util.ArrayList;

public final class InformationFlowList extends ArrayList {
	public final InformationFlow getFlow(int index) {
		return (InformationFlow) super.get(index);
	}
	
	@Override
	public final Object get(int index){
		return getFlow(index);
	}
 	
}
