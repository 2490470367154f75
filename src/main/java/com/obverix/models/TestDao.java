package com.obverix.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 测试用的 ORMLite 表(DBHelper.getTestDao), 只有自增的 Integer 主键。
 */
@DatabaseTable
public class TestDao {
	@DatabaseField(generatedId = true)
	private Integer id;
}
