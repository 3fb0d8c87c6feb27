package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A client group of an account executive: its name and its members, each with the lots it trades. */
public class ClientGroupVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupName;

	/**
	 * Final and created with the object, so it is never null. The getter hands out this live list,
	 * so changes made through it show here.
	 */
	private final List<ClientGroupMemberVo> clientGroupMembers = new ArrayList<ClientGroupMemberVo>();

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(final String groupName) {
		this.groupName = groupName;
	}

	public List<ClientGroupMemberVo> getClientGroupMembers() {
		return clientGroupMembers;
	}

	public void addClientGroupMember(final ClientGroupMemberVo member) {
		clientGroupMembers.add(member);
	}

	@Override
	public String toString() {
		// A group without a name gives null here.
		return groupName;
	}
}
