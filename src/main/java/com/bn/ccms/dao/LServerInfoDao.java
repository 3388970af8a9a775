/*
 * Declares saving, reading and updating the stored server settings record.
 */
package com.bn.ccms.dao;

import com.bn.ccms.model.LServerInfo;

public interface LServerInfoDao {

	void save(LServerInfo serverInfo);

	LServerInfo get();

	void update(LServerInfo serverInfo);

}
