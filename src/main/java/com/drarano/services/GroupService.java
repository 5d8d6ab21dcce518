/*
 * Declares group operations: creating, updating members and renaming return a GroupInfo, while
 * dissolving, quitting and kicking take a group id and last time and return an OperatorResult.
 */
package com.drarano.services;

import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.OperatorResult;

import java.util.List;

/**
 * ---群组操作接口
 * 
 */

public interface GroupService {
	public GroupInfo createGroup(String groupName, List<String> UIDS,
								 String lastTime);
	public GroupInfo updateGroup(String groupId, List<String> UIDS,
								 String lastTime);

	public OperatorResult dissolveGroup(String GID, String lastTime);

	public OperatorResult quitGroup(String GID, String lastTime);

	public OperatorResult kickMemberGroup(String GID, String lastTime);
	public GroupInfo updateGroupName(String groupId, String GN) ;
}
